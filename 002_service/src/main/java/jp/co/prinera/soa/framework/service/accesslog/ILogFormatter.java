package jp.co.prinera.soa.framework.service.accesslog;

/**
 * アクセスログフォーマッタのインターフェース<br>
 * アクセスログフォーマッターはログ出力文字列を加工し、
 * 出力に適した形式に変換を行なう。
 *
 */
interface ILogFormatter {

    /**
     * フォーマット処理を行う.
     * 書き込み用の文字列に変換する。 nullがレスポンスされた場合はフィルタ処理
     * に引っかかったので出力なし
     * @param log アクセスログ
     * @return 書き込み用文字列(null:フィルタ処理で除外)
     */
    String format(AccessLog log);
}
