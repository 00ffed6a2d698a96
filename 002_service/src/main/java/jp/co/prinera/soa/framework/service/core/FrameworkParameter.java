/*
 * Exposes the framework settings as read-only getters on one shared instance, created when the
 * class loads with no bean attached. FrameworkInitializer, in the same package, attaches the bean
 * at startup through setParameterBean, and every getter delegates to it. A getter called before
 * that dereferences a null bean and throws NullPointerException. The bean reference is stored
 * rather than copied, so later changes made to that bean object show through these getters.
 */
package jp.co.prinera.soa.framework.service.core;

/**
 * 初期化時に設定されるフレームワーク設定値を保持するクラス.<br>
 * このクラスはシングルトンクラスであり、唯一のインスタンスを持つ。
 * 公開されているパブリックメソッドは各プロパティに対応するのgetterのみ。
 * 各設定値を変更する場合、{@link FrameworkParameterBean}オブジェクトを介して
 * Springの設定ファイルを変更する必要がある。
 *
 *
 */
public final class FrameworkParameter {
    /**
     * シングルトンインスタンス.
     */
    private static FrameworkParameter _parameter = new FrameworkParameter();

    /**
     * その他各種設定情報を保持するコンポーネント(Bean).<br>
     */
    private FrameworkParameterBean _parameterBean;

    /**
     * コンストラクタはprivate（シングルトン実装).
     */
    private FrameworkParameter() {
    }

    /**
     * {@link FrameworkParameterBean}オブジェクトを設定する。.<br>
     *
     */
    static void setParameterBean(final FrameworkParameterBean parameterBean) {
        // Package-private, so only code in this package can attach the bean; a second call
        // replaces the first bean for every caller.
        _parameter._parameterBean = parameterBean;
    }

    /**
     * シングルトンインスタンスを取得する。
     *
     */
    public static FrameworkParameter getInstance() {
        return _parameter;
    }

    /**
     * {@link jp.co.prinera.soa.framework.service.exception.ExceptionHandler} のデバッグモード設定を返す。<br>
     * デバッグ時はtrueとなる。<br>
     * 本番環境ではデフォルト運用とする。
     *
     */
    public final boolean isExceptionHandlerDebugMode() {
        return _parameterBean.isExceptionHandlerDebugMode();
    }

    /**
     * アクセスログの出力文字コードを取得する。
     *
     */
    public final String getAccessLogOutputEncoding() {
        return _parameterBean.getAccessLogOutputEncoding();
    }

    /**
     * アクセスログの識別子を取得する。
     *
     */
    public final String getAccessLogDefaultIdentifier() {
        return _parameterBean.getAccessLogDefaultIdentifier();
    }

    /**
     * フレームワークで出力されるアクセスログのカテゴリを取得する。
     *
     */
    public final String getAccessLogOutCategory() {
        return _parameterBean.getAccessLogOutCategory();
    }

    /**
     * フレームワークで出力されるアクセスログの無効カテゴリを取得する。
     *
     */
    public final String getAccessLogInvalidCategory() {
        return _parameterBean.getAccessLogInvalidCategory();
    }

}
