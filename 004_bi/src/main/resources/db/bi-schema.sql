CREATE TABLE IF NOT EXISTS bi_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    log_type VARCHAR(64),
    log_level VARCHAR(32),
    description VARCHAR(512),
    user VARCHAR(64),
    user_name VARCHAR(128),
    tenant_code VARCHAR(64),
    platform VARCHAR(64),
    application VARCHAR(128),
    remote_addr VARCHAR(64),
    remote_uri VARCHAR(512),
    method VARCHAR(256),
    start_time DATETIME(3),
    end_time DATETIME(3),
    request_params TEXT,
    result_params TEXT,
    exception TEXT
);

CREATE TABLE IF NOT EXISTS bi_common_code (
    type VARCHAR(64) NOT NULL,
    code VARCHAR(64) NOT NULL,
    name VARCHAR(128),
    sort INT DEFAULT 0,
    PRIMARY KEY (type, code)
);

CREATE TABLE IF NOT EXISTS bi_worker_02_datasource_instance (
    id_datasource_instance VARCHAR(64) PRIMARY KEY,
    name VARCHAR(128) NOT NULL,
    type VARCHAR(32),
    jdbc_type VARCHAR(32),
    creator VARCHAR(128),
    last_updated_time DATETIME,
    belong_platform VARCHAR(64),
    belong_tenant VARCHAR(64),
    available INT DEFAULT 1
);

CREATE TABLE IF NOT EXISTS bi_worker_02_datasource_instance_attribute (
    id VARCHAR(64) PRIMARY KEY,
    datasource_instance_id VARCHAR(64) NOT NULL,
    attribute_key VARCHAR(128) NOT NULL,
    attribute_val TEXT
);
