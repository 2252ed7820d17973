/*
 * Loads an XML context from the first argument, or from sample.xml when none is given. It then
 * prints each bean definition's name, its lazy-init flag and whether its singleton already exists.
 */
package alrelix.sample;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Example {

    public static void main(String[] args) {
        ConfigurableListableBeanFactory factory = new ClassPathXmlApplicationContext(args.length > 0 ? args[0] : "sample.xml").getBeanFactory();
        for (String name : factory.getBeanDefinitionNames()) {
            // containsSingleton reports only instances created so far, so lazy beans show
            // created=false.
            System.out.println(name + " lazy=" + factory.getBeanDefinition(name).isLazyInit() + " created=" + factory.containsSingleton(name));
        }
    }
}
