/*
 * Runs when the servlet context starts and copies framework settings from the Spring web context
 * into static holders that other framework classes read later. contextInitialized finds the Spring
 * context attached to the servlet context. It passes the parameter bean to FrameworkParameter.
 * Then, only when a temporary file repository bean is defined, it passes that bean to
 * TemporaryFileRepository. ServiceFilter and ExceptionHandler read FrameworkParameter, so this
 * listener has to finish before they first run. contextDestroyed does nothing, so the holders keep
 * their values after shutdown.
 */
package jp.co.prinera.soa.framework.service.core;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jp.co.prinera.soa.framework.service.filetransfer.FileRepository;
import jp.co.prinera.soa.framework.service.filetransfer.TemporaryFileRepository;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * フレームワーク初期化処理クラス.<br>
 * フレームワークで使用するコンポーネント(Bean)の設定を行う.
 *
 *
 */
public class FrameworkInitializer implements ServletContextListener {
    /**
     * SpringのAppCtxファイルに定義した、FrameworkParameterBeanオブジェクトのID.
     */
    private static final String FRAMEWORK_PARAMETER_BEANID = "frameworkParameter";

    /**
     * SpringのAppCtxファイルに定義した、TemporaryFileRepositoryBeanオブジェクトのID.
     */
    private static final String TEMPORARY_FILE_REPOSITORY_BEANID =
        "temporaryFileRepository";

    /**
     * {@inheritDoc} <br>
     * アプリケーションコンテキストファイルに定義されたフレームワーク設定値のプロパティを保持した<br>
     * {@link jp.co.prinera.soa.framework.service.core.FrameworkParameterBean}オブジェクトをSpringから取得し、<br>
     * {@link jp.co.prinera.soa.framework.service.core.FrameworkParameter}クラスに設定する。<br>
     * アプリケーションコンテキストファイルに一時ファイルリポジトリのフレームワークBeanが定義されている<br>
     * 場合、それを取得し、{@link jp.co.prinera.soa.framework.service.filetransfer.TemporaryFileRepository}
     * クラスに設定する。<br>
     * 設定値は、アプリケーションコンテキストファイルの「frameworkParameter」という名前のBeanから取得する。<br>
     * フレームワークの一時ファイルリポジトリの設定は、設定ファイルの「temporaryFileRepository」という名前<br>
     * のBeanから取得する。
     *
     */
    public void contextInitialized(final ServletContextEvent event) {
        ServletContext context = event.getServletContext();
        // Spring returns null here when no root web application context has been registered yet,
        // and the getBean call below would then fail, so this listener must run after the one that
        // creates that context.
        ApplicationContext applicationCtx = WebApplicationContextUtils
                .getWebApplicationContext(context);

        // A missing bean makes Spring's getBean throw, and a bean of another type fails the cast;
        // either exception propagates out of contextInitialized.
        FrameworkParameterBean paramBean = (FrameworkParameterBean) applicationCtx
                .getBean(FRAMEWORK_PARAMETER_BEANID);

        FrameworkParameter.setParameterBean(paramBean);

        // The repository bean is optional; when it is absent,
        // TemporaryFileRepository.setFileRepository is not called at all.
        if (applicationCtx.containsBean(TEMPORARY_FILE_REPOSITORY_BEANID)) {
            TemporaryFileRepository
                    .setFileRepository((FileRepository) applicationCtx
                            .getBean(TEMPORARY_FILE_REPOSITORY_BEANID));
        }
    }

    /**
     * {@inheritDoc} <br>
     * この処理で特に必要ではないので何もしない。
     */
    public void contextDestroyed(final ServletContextEvent event) {
    }
}
