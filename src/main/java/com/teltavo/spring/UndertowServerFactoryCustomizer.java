/*
 * Adjusts Spring Boot's embedded Undertow server before it starts. It gives the WebSocket
 * deployment its own buffer pool and maps 403, 404 and 500 responses to static HTML error pages,
 * which must exist at those paths.
 */
package com.teltavo.spring;

import io.undertow.server.DefaultByteBufferPool;
import io.undertow.websockets.jsr.WebSocketDeploymentInfo;

import org.springframework.boot.web.embedded.undertow.UndertowServletWebServerFactory;
import org.springframework.boot.web.server.ErrorPage;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * Undertow内嵌式服务工厂
 */
@Component
public class UndertowServerFactoryCustomizer implements WebServerFactoryCustomizer<UndertowServletWebServerFactory> {

    /**
     * Size in bytes of each pooled WebSocket buffer: 1048576 = 1024 × 1024, i.e. 1 MiB.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1048576;

    @Override
    public void customize(UndertowServletWebServerFactory factory) {

        factory.addDeploymentInfoCustomizers((deploymentInfo) -> {

            WebSocketDeploymentInfo webSocketDeploymentInfo = new WebSocketDeploymentInfo();
            // false selects heap buffers rather than direct buffers.
            webSocketDeploymentInfo.setBuffers(new DefaultByteBufferPool(false, DEFAULT_BUFFER_SIZE));
            // Keyed by the class name so that Undertow's JSR WebSocket support finds this
            // deployment info in the servlet context.
            deploymentInfo.addServletContextAttribute(WebSocketDeploymentInfo.class.getName(),
                webSocketDeploymentInfo);
        });

        factory.addErrorPages(new ErrorPage(HttpStatus.FORBIDDEN, "/403.html"));
        factory.addErrorPages(new ErrorPage(HttpStatus.NOT_FOUND, "/404.html"));
        factory.addErrorPages(new ErrorPage(HttpStatus.INTERNAL_SERVER_ERROR, "/500.html"));
    }

}
