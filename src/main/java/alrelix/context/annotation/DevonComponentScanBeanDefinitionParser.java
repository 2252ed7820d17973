/*
 * Extends Spring's component-scan XML parser so that the scanner it builds is a
 * DevonClassPathBeanDefinitionScanner and each "initial-filter" child element becomes an initial
 * filter on it. Spring calls createScanner before parseTypeFilters, and the cast in
 * parseTypeFilters relies on createScanner having returned that subclass.
 */
package alrelix.context.annotation;

import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.beans.factory.xml.XmlReaderContext;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.context.annotation.ComponentScanBeanDefinitionParser;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Element;

public class DevonComponentScanBeanDefinitionParser extends ComponentScanBeanDefinitionParser {

    @Override
    protected ClassPathBeanDefinitionScanner createScanner(XmlReaderContext readerContext, boolean useDefaultFilters) {
        ClassPathBeanDefinitionScanner scanner = new DevonClassPathBeanDefinitionScanner(readerContext.getRegistry(), useDefaultFilters, readerContext.getEnvironment());
        // parseTypeFilters later takes the class loader from this resource loader to load each
        // filter class.
        scanner.setResourceLoader(readerContext.getResourceLoader());
        return scanner;
    }

    @Override
    protected void parseTypeFilters(Element element, ClassPathBeanDefinitionScanner scanner, ParserContext parserContext) {
        // Standard include and exclude filters are parsed first; initial filters are then added on
        // top of them.
        super.parseTypeFilters(element, scanner, parserContext);
        for (Element filter : DomUtils.getChildElementsByTagName(element, "initial-filter")) {
            try {
                ((DevonClassPathBeanDefinitionScanner) scanner).addInitialFilter(createTypeFilter(filter, scanner.getResourceLoader().getClassLoader(), parserContext));
            } catch (ClassNotFoundException ex) {
                // A missing filter class only raises a warning, and that filter is skipped.
                parserContext.getReaderContext().warning("Ignoring non-present type filter class: " + ex, parserContext.extractSource(element));
            } catch (Exception ex) {
                // Any other failure, such as a class of the wrong type, is reported as a parse
                // error, which makes loading the context fail.
                parserContext.getReaderContext().error(ex.getMessage(), parserContext.extractSource(element), ex.getCause());
            }
        }
    }
}
