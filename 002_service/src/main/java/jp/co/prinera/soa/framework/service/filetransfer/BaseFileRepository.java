/*
 * Builds and checks the identifiers that name stored files: an identifier is a one-letter mode
 * prefix followed by a random UUID, and a lookup accepts it only with the expected prefix and as a
 * bare file name.
 */
package jp.co.prinera.soa.framework.service.filetransfer;

import java.io.File;
import java.util.UUID;

public class BaseFileRepository {
    enum Mode {
        UPLOAD("U"),
        DOWNLOAD("D");
        
        private final String _prefix;
        
        Mode(String prefix) {
            _prefix = prefix;
        }
        
        public String prefix() {
            return _prefix;
        }
        
        /**
         * Needs a non-null id. Example: "Dabc" passes for DOWNLOAD, while "D../x" fails because
         * File.getName() returns "x".
         */
        public boolean isValidFileId(String fileId) {
            if (fileId.startsWith(prefix()) && isSingleFileName(fileId))
            {
                return true;
            }
            return false;
        }

        private static boolean isSingleFileName(String fileId) {
            // ディレクトリ要素を含まない単一のファイル名であること
            return fileId.equals(new File(fileId).getName());
        }
    }
    
    /**
     * モードに応じたファイル識別子を返します。<br>
     * モードはアップロードか、ダウンロードで生成される識別子は異なります。<br>
     * 接頭辞で識別します。<br>
     * アップロード：U<br>
     * ダウンロード：D<br>
     * 
     * @param mode アップロードかダウンロードか
     * @return 接頭辞付きファイル識別子
     */
    String createFileId(Mode mode) {
        // Example: UPLOAD gives "U" plus a 36-character UUID string, 37 characters in all.
        return mode.prefix() + UUID.randomUUID().toString();
        
    }
}
