/*
 * Loads sample.xml under different active profiles and checks which singletons were created up
 * front. It also drives the scanner directly to show that every initial filter must match and that
 * resetting clears them.
 */
package alrelix.context;

import static org.junit.Assert.*;

import org.junit.Test;
import org.springframework.beans.factory.parsing.BeanDefinitionParsingException;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import alrelix.context.annotation.DevonClassPathBeanDefinitionScanner;

public class DevonContextTest {

    /**
     * Sets the profile as a system property, which stays set for later calls. Returns "true false"
     * when eagerService exists and lazyService does not.
     */
    private static String created(String profile) {
        System.setProperty("spring.profiles.active", profile);
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("sample.xml");
        return context.getBeanFactory().containsSingleton("eagerService") + " " + context.getBeanFactory().containsSingleton("lazyService");
    }

    @Test
    public void liveScanCreatesBeansMatchingInitialFilters() {
        assertEquals("true false", created("default"));
    }

    @Test
    public void liveScanWithoutInitialFiltersCreatesNone() {
        assertEquals("false false", created("none"));
    }

    @Test
    public void standardElementsStay() {
        assertEquals("true true", created("standard"));
    }

    @Test
    public void badInitialFilterFailsTheLoad() {
        // The parse error message names java.lang.String, the class given as the bad filter.
        assertTrue(assertThrows(BeanDefinitionParsingException.class, () -> created("bad")).getMessage().contains("java.lang.String"));
    }

    @Test
    public void everyInitialFilterMustMatchUntilReset() {
        for (boolean reset : new boolean[] {false, true}) {
            DefaultListableBeanFactory registry = new DefaultListableBeanFactory();
            DevonClassPathBeanDefinitionScanner scanner = new DevonClassPathBeanDefinitionScanner(registry);
            scanner.addInitialFilter((reader, factory) -> true);
            // Only EagerService passes both filters, so only it stays eager.
            scanner.addInitialFilter((reader, factory) -> reader.getClassMetadata().getClassName().contains("Eager"));
            if (reset) {
                // Resetting drops the initial filters as well, so after the scan every bean is
                // lazy.
                scanner.resetFilters(true);
            }
            scanner.scan("alrelix.sample");
            // Without a reset this expects false (eager), and after a reset it expects true
            // (lazy).
            assertEquals(reset, registry.getBeanDefinition("eagerService").isLazyInit());
            assertTrue(registry.getBeanDefinition("lazyService").isLazyInit());
        }
    }
}
