/*
 * Scans the classpath for components as its parent does, but decides before registering each
 * definition whether the bean is created lazily. registerBeanDefinition passes each holder through
 * initialComponent, which reads the class metadata and marks the definition lazy unless every
 * filter added through addInitialFilter matches it. With no such filters, every scanned bean
 * becomes lazy. resetFilters clears these filters along with the parent's include and exclude
 * filters, so they must be added again after a reset.
 */
package alrelix.context.annotation;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.core.env.Environment;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.core.type.filter.TypeFilter;

public class DevonClassPathBeanDefinitionScanner extends ClassPathBeanDefinitionScanner {

    /**
     * Separate from the parent's include and exclude filters: these never decide whether a class
     * is a candidate, only whether its definition is marked lazy.
     */
    private final List<TypeFilter> initialFilters = new LinkedList<TypeFilter>();

    public DevonClassPathBeanDefinitionScanner(BeanDefinitionRegistry registry) {
        super(registry);
    }

    public DevonClassPathBeanDefinitionScanner(BeanDefinitionRegistry registry, boolean useDefaultFilters) {
        super(registry, useDefaultFilters);
    }

    public DevonClassPathBeanDefinitionScanner(BeanDefinitionRegistry registry, boolean useDefaultFilters, Environment environment) {
        super(registry, useDefaultFilters, environment);
    }

    @Override
    protected void registerBeanDefinition(BeanDefinitionHolder definitionHolder, BeanDefinitionRegistry registry) {
        // Runs before registration so that the lazy flag is already set on the definition the
        // registry stores.
        initialComponent(definitionHolder);
        BeanDefinitionReaderUtils.registerBeanDefinition(definitionHolder, registry);
    }

    /**
     * 초기화 대상
     * 
     * @param initialFilter
     */
    public void addInitialFilter(TypeFilter initialFilter) {
        this.initialFilters.add(initialFilter);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.context.annotation.ClassPathBeanDefinitionScanner#resetFilters(boolean)
     */
    @Override
    public void resetFilters(boolean useDefaultFilters) {
        super.resetFilters(useDefaultFilters);
        // Without this, initial filters would survive a reset of the scan filters.
        this.initialFilters.clear();
    }

    /**
     * 선언된 Bean 중 등록된 initialFilter와 일치하지 않는 Bean은 lazy initialize true 로
     * 변경한다. initialFilter가 없으면 모든 Bean을 lazy initialize true 로 변경한다.
     * 
     * @param definitionHolder
     */
    protected void initialComponent(BeanDefinitionHolder definitionHolder) {
        MetadataReaderFactory metadataReaderFactory = this.getMetadataReaderFactory();

        BeanDefinition beanDefinition = definitionHolder.getBeanDefinition();
        String className = beanDefinition.getBeanClassName();
        try {
            // Reading the class can fail; any such failure is wrapped at the catch below, naming
            // the class.
            MetadataReader metaDataReader = metadataReaderFactory.getMetadataReader(className);
            if (initialFilters.size() != 0) {
                // Each filter that fails to match sets the flag, so with filters A and B a class
                // matching only A becomes lazy; the flag is only ever set to true, never cleared.
                for (TypeFilter tf : initialFilters) {
                    if (!tf.match(metaDataReader, metadataReaderFactory)) {
                        beanDefinition.setLazyInit(true);
                    }
                }
            } else {
                // No initial filters registered, so the bean is always made lazy.
                beanDefinition.setLazyInit(true);
            }

        } catch (Throwable ex) {
            throw new BeanDefinitionStoreException("Failed to read candidate component class: " + className, ex);
        }
    }

}
