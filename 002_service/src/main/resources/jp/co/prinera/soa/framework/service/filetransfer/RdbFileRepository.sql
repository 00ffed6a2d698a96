-- RdbFileRepository のテーブル定義 (H2, MariaDB)。
-- テーブル名は RdbFileRepository の repositoryTableName に設定した名前に合わせる。
CREATE TABLE SOA_TEMPORARY_FILE (
    FILE_ID    VARCHAR(37)  NOT NULL,
    FILE_NAME  VARCHAR(255),
    FILE_DATA  LONGBLOB,
    CREATEDATE DATETIME     NOT NULL,
    PRIMARY KEY (FILE_ID)
);
