/*
 * Runs the example once as a command-line client: it reverses the text argument, uploads the file,
 * has the service republish it for download, then downloads it and prints its name and size. The
 * same user id goes to every proxy the factory creates. Any ServiceException stops the run, prints
 * each link of its cause chain and exits with status 1.
 */
package jp.co.prinera.soa.example.client;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import jp.co.prinera.soa.framework.client.exception.ServiceException;
import jp.co.prinera.soa.framework.client.filetransfer.FileItem;
import jp.co.prinera.soa.framework.client.filetransfer.UploadProxy;
import jp.co.prinera.soa.framework.client.proxy.ClientProxyFactory;

/**
 * サンプルの呼び出しプログラム.<br>
 * 引数: ユーザID 文字列 ファイルパス。接続先は soa-client.xml(システムプロパティ soa.example.baseUrl)。
 */
public final class ExampleClient {

	private ExampleClient() {
	}

	public static void main(String[] args) throws Exception {
		// Exactly three arguments are needed; a wrong count exits with status 2, distinct from the
		// status 1 used for service failures.
		if (args.length != 3) {
			System.err.println("usage: ExampleClient <userId> <text> <file>");
			System.exit(2);
		}
		String userId = args[0];
		// A relative path resolves against the working directory; the file is read only when the
		// upload item is built.
		Path file = Paths.get(args[2]);
		ClientProxyFactory factory = ClientProxyFactory.getInstance();
		try {
			TextService service = factory.create(TextService.class, userId);
			System.out.println("reverse: " + service.reverse(args[1]));

			// Proxies are looked up by the names "uploadProxy" and "downloadProxy".
			UploadProxy uploadProxy = factory.createUploadProxy("uploadProxy", userId);
			String uploadId = uploadProxy.uploadFile(
					uploadProxy.newFileItem(file.getFileName().toString(), Files.newInputStream(file)));
			System.out.println("uploaded: " + uploadId);

			// The id returned by the upload feeds republish, whose result is the id the download
			// needs; the test shows these as U… and D… ids.
			String downloadId = service.republish(uploadId);
			System.out.println("republished: " + downloadId);

			FileItem download = factory.createDownloadProxy("downloadProxy", userId).downloadFile(downloadId);
			try (InputStream in = download.getInputStream()) {
				System.out.println("downloaded: " + download.getFileName() + " (" + in.readAllBytes().length
						+ " bytes)");
			}
		} catch (ServiceException e) {
			// ファイル転送の失敗はサーバの例外を原因として持つため、原因も表示する
			for (Throwable t = e; t instanceof ServiceException; t = t.getCause()) {
				ServiceException se = (ServiceException) t;
				System.out.println("ServiceException: logId=" + se.getLogId() + ", errorCode=" + se.getErrorCode()
						+ ", message=" + se.getMessage());
			}
			System.exit(1);
		}
	}
}
