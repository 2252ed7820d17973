/*
 * Keeps every standard context namespace element and adds a "component-live-scan" element, handled
 * by the project's own component scan parser.
 */
package alrelix.context.config;

import alrelix.context.annotation.DevonComponentScanBeanDefinitionParser;

import org.springframework.context.config.ContextNamespaceHandler;

/**
 * 프레임워크 context namespace handler
 * 
 */
public class DevonContextNamespaceHandler extends ContextNamespaceHandler {

    @Override
    public void init() {
        super.init();

        registerBeanDefinitionParser("component-live-scan", new DevonComponentScanBeanDefinitionParser());
    }
}
