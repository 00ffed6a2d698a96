/*
 * Builds a FrameworkParameterBean with UTF-8 encoding, a default identifier and the two access-log
 * category names, then installs it through the static FrameworkParameter setter; tests that need
 * access-log settings call it first.
 */
package jp.co.prinera.soa.framework.service.core;

/**
 * テスト用: FrameworkInitializerがSpringから取得する設定値を直接設定する.
 */
public final class FrameworkParameterFixture {

    private FrameworkParameterFixture() {
    }

    public static void install(String identifier, String outCategory, String invalidCategory) {
        FrameworkParameterBean bean = new FrameworkParameterBean();
        bean.setAccessLogOutputEncoding("UTF-8");
        bean.setAccessLogDefaultIdentifier(identifier);
        bean.setAccessLogOutCategory(outCategory);
        bean.setAccessLogInvalidCategory(invalidCategory);
        FrameworkParameter.setParameterBean(bean);
    }
}
