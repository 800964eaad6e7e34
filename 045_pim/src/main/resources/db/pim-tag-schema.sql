-- PIM business tags of an invoice (PimBusinessTagService), tag_from as BusinessTagFromEnum
CREATE TABLE IF NOT EXISTS pim_invoice_business_tag (
    id BIGINT NOT NULL AUTO_INCREMENT,
    invoice_id BIGINT NOT NULL,
    tag_name VARCHAR(255) NOT NULL,
    tag_from INT NOT NULL,
    create_time DATETIME NULL,
    PRIMARY KEY (id),
    KEY idx_invoice_id (invoice_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
