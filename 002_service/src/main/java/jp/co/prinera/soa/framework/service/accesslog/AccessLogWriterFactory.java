/*
 * Static factory that cannot be instantiated; each call returns a new FileLogWriter typed as
 * AccessLogWriter.
 */
package jp.co.prinera.soa.framework.service.accesslog;

/**
 * AccessLogWriterを生成するファクトリクラスです。
 *
 */
public final class AccessLogWriterFactory {

    private AccessLogWriterFactory(){
        // Do Nothing
    }

    /**
     * FileLogWriterのインスタンスを生成する。
     * @return FileLogWriterのインスタンス
     */
    public static AccessLogWriter newFileLogWriter() {

        return new FileLogWriter();
    }

}
