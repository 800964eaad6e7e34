-- 消息中心 (portal) 的表：036 实体的 snake_case 列；启动时执行 (spring.sql.init)

CREATE TABLE IF NOT EXISTS t_app_env_config (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3));
CREATE TABLE IF NOT EXISTS t_app_token (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), app_key varchar(255),
    app_secret varchar(255), app_token varchar(255), app_type varchar(255), env varchar(255), remark text,
    permits_per_second bigint);
CREATE TABLE IF NOT EXISTS t_event_channel_send_to_sb (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int,
    creator varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), sub_code varchar(255),
    event_channel_setting_id varchar(255), to_sb varchar(255));
CREATE TABLE IF NOT EXISTS t_event_channel_setting (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int,
    creator varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), sub_code varchar(255),
    channel varchar(255), channel_template_id varchar(255), template_param_mapping varchar(255));
CREATE TABLE IF NOT EXISTS t_filter_rule (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), name varchar(255), app_key
    varchar(255), pub_code varchar(255));
CREATE TABLE IF NOT EXISTS t_filter_rule_detail (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int,
    creator varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), filter_rule_id
    varchar(255), filter_content_type int, pid varchar(255), logical_operators varchar(255), operator varchar(255),
    attr_name varchar(255), attr_type varchar(255), attr_val text, sort_num int, remark text);
CREATE TABLE IF NOT EXISTS t_group_posting_task_accept_setting (id varchar(64) NOT NULL PRIMARY KEY, is_valid int,
    is_lock int, creator varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3),
    group_posting_task_id varchar(255), accept_type varchar(255), accept_val varchar(255));
CREATE TABLE IF NOT EXISTS t_kafka_feedback_message (id varchar(64) NOT NULL PRIMARY KEY, creator varchar(255),
    created_time datetime(3), modifier varchar(255), modified_time datetime(3), pub_code varchar(255), pub_app_key
    varchar(255), sub_app_key varchar(255), message_id bigint, json_str text, third_party_id varchar(255));
CREATE TABLE IF NOT EXISTS t_kafka_pull_message (id varchar(64) NOT NULL PRIMARY KEY, creator varchar(255),
    created_time datetime(3), modifier varchar(255), modified_time datetime(3), pub_code varchar(255), pub_app_key
    varchar(255), sub_app_key varchar(255), message_id bigint, json_str text);
CREATE TABLE IF NOT EXISTS t_kafka_storage_redis_message (id varchar(64) NOT NULL PRIMARY KEY, pub_code varchar(255),
    pub_app_key varchar(255), sub_app_key varchar(255), message_id bigint, json_str text, creator varchar(255),
    created_time datetime(3), modifier varchar(255), modified_time datetime(3));
CREATE TABLE IF NOT EXISTS t_message (id bigint NOT NULL PRIMARY KEY, source_message_id varchar(255), pub_app_key
    varchar(255), pub_code varchar(255), unique_id varchar(255), oss_key varchar(255), sent_time datetime(3),
    received_time datetime(3), consumer_times int, created_time datetime(3), is_play_message int);
CREATE TABLE IF NOT EXISTS t_message_consumer_count (id bigint NOT NULL AUTO_INCREMENT PRIMARY KEY, sub_app_key
    varchar(255), pub_app_key varchar(255), pub_code varchar(255), count int, created_time datetime(3), dimension int,
    statistical_scope varchar(255));
CREATE TABLE IF NOT EXISTS t_message_consumer_statistics (id bigint NOT NULL PRIMARY KEY, sub_app_key varchar(255),
    pub_app_key varchar(255), pub_code varchar(255), count int, created_time datetime(3));
CREATE TABLE IF NOT EXISTS t_message_delay (id varchar(64) NOT NULL PRIMARY KEY, message_id bigint, oss_key
    varchar(255), sub_app_key varchar(255), integral tinyint(1), send_time datetime(3), created_time datetime(3));
CREATE TABLE IF NOT EXISTS t_message_delay_processed (id varchar(64) NOT NULL PRIMARY KEY, message_id bigint, oss_key
    varchar(255), sub_app_key varchar(255), integral int, send_time datetime(3), created_time datetime(3));
CREATE TABLE IF NOT EXISTS t_message_delay_processing (id varchar(64) NOT NULL PRIMARY KEY, message_id bigint, oss_key
    varchar(255), sub_app_key varchar(255), integral tinyint(1), send_time datetime(3), created_time datetime(3));
CREATE TABLE IF NOT EXISTS t_message_overstock_record (id varchar(64) NOT NULL PRIMARY KEY, pub_code varchar(255),
    pub_app_key varchar(255), sub_app_key varchar(255), mq_cluster_code varchar(255), topic_name varchar(255),
    quantity_type varchar(255), quantity int, consumer_group_id varchar(255), created_time datetime(3));
CREATE TABLE IF NOT EXISTS t_message_overstock_statistics (id varchar(64) NOT NULL PRIMARY KEY, pub_code varchar(255),
    pub_app_key varchar(255), sub_app_key varchar(255), push_quantity int, pull_quantity int, ack_quantity int,
    statistics_region varchar(255), created_time datetime(3));
CREATE TABLE IF NOT EXISTS t_message_producer_count (id bigint NOT NULL AUTO_INCREMENT PRIMARY KEY, pub_app_key
    varchar(255), pub_code varchar(255), count int, created_time datetime(3), dimension int, statistical_scope
    varchar(255));
CREATE TABLE IF NOT EXISTS t_message_replay_detail (id varchar(64) NOT NULL PRIMARY KEY, task_id varchar(255),
    message_id bigint, source_message_id bigint, source_message_created_time datetime(3), third_message_id varchar(255),
    pub_app_key varchar(255), pub_code varchar(255), unique_id varchar(255), oss_key varchar(255), status varchar(255),
    fail_count int, memo text, creator varchar(255), created_time datetime(3), modifier varchar(255), modified_time
    datetime(3));
CREATE TABLE IF NOT EXISTS t_message_replay_middle_task (id bigint NOT NULL PRIMARY KEY, json_str text, exec_flag
    varchar(255), created_time datetime(3), modified_time datetime(3));
CREATE TABLE IF NOT EXISTS t_message_replay_task (id varchar(64) NOT NULL PRIMARY KEY, pub_code varchar(255),
    pub_app_key varchar(255), sub_app_key varchar(255), type varchar(255), status varchar(255), exec_flag varchar(255),
    start_time datetime(3), end_time datetime(3), send_time datetime(3), created_time datetime(3), modified_time
    datetime(3), message_total_count int, message_succ_count int);
CREATE TABLE IF NOT EXISTS t_message_statistics (id bigint NOT NULL PRIMARY KEY, pub_app_key varchar(255), pub_code
    varchar(255), count int, created_time datetime(3));
CREATE TABLE IF NOT EXISTS t_message_task (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3));
CREATE TABLE IF NOT EXISTS t_message_trace (id bigint NOT NULL PRIMARY KEY, message_id bigint, third_message_id
    varchar(255), sub_app_key varchar(255), pub_app_key varchar(255), pub_code varchar(255), status int, created_time
    datetime(3));
CREATE TABLE IF NOT EXISTS t_mq_cluster (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), code varchar(255), name
    varchar(255), mq_type varchar(255), connection_config text);
CREATE TABLE IF NOT EXISTS t_mq_cluster_topic_queue (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int,
    creator varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), mq_cluster_code
    varchar(255), name varchar(255), serial_number int);
CREATE TABLE IF NOT EXISTS t_need_pull_message (id varchar(64) NOT NULL PRIMARY KEY, creator varchar(255),
    created_time datetime(3), modifier varchar(255), modified_time datetime(3), pub_code varchar(255), pub_app_key
    varchar(255), sub_app_key varchar(255), message_id bigint, json_str text, third_party_id varchar(255));
CREATE TABLE IF NOT EXISTS t_process_email (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), process_set_id varchar(255),
    name varchar(255), process_seq int, template_code varchar(255), template_param_json text, sender_name varchar(255),
    subject varchar(255), content text, emails_extract_rule varchar(255), template_param_extract_rule_json text, remark
    text);
CREATE TABLE IF NOT EXISTS t_process_email_attachment (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int,
    creator varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), process_set_id
    varchar(255), process_email_id varchar(255), display_name varchar(255), file_url varchar(255));
CREATE TABLE IF NOT EXISTS t_process_email_receiver (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int,
    creator varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), process_set_id
    varchar(255), process_email_id varchar(255), email varchar(255));
CREATE TABLE IF NOT EXISTS t_process_filter (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), process_set_id varchar(255),
    name varchar(255), process_seq int, filter_rule_id varchar(255), remark text);
CREATE TABLE IF NOT EXISTS t_process_rest (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), process_set_id varchar(255),
    name varchar(255), process_seq int, url varchar(255));
CREATE TABLE IF NOT EXISTS t_process_sensitive_word (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int,
    creator varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), process_set_id
    varchar(255), name varchar(255), process_seq int);
CREATE TABLE IF NOT EXISTS t_process_set (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), name varchar(255), type
    varchar(255), subscription_tag_id varchar(255));
CREATE TABLE IF NOT EXISTS t_process_sms (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), process_set_id varchar(255),
    name varchar(255), process_seq int, template_code varchar(255), template_param_json text,
    template_param_extract_rule_json text, content text, signature varchar(255), mobile_extract_rule varchar(255), type
    varchar(255), code_expired_time int, remark text);
CREATE TABLE IF NOT EXISTS t_process_sms_mobile (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int,
    creator varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), process_set_id
    varchar(255), process_sms_id varchar(255), mobile varchar(255));
CREATE TABLE IF NOT EXISTS t_process_tag (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), process_set_id varchar(255),
    name varchar(255), process_seq int, tag_rule_id varchar(255), remark text);
CREATE TABLE IF NOT EXISTS t_process_trans (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), process_set_id varchar(255),
    name varchar(255), process_seq int, trans_rule_id varchar(255), remark text);
CREATE TABLE IF NOT EXISTS t_pub (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator varchar(64),
    created_time datetime(3), modifier varchar(64), modified_time datetime(3), env varchar(255), app_key varchar(255),
    pub_code varchar(255), mq_cluster_code varchar(255), topic_name varchar(255), mq_type varchar(255), message_struct
    text, description text, permits_per_second bigint, mq_cluster_code_b varchar(255), topic_name_b varchar(255),
    mq_type_b varchar(255), backup_mq_cluster_enabled varchar(255), warn_threshold varchar(255), delay_msg tinyint(1),
    delay_unit varchar(255), delay_period bigint, message_source varchar(255));
CREATE TABLE IF NOT EXISTS t_pub_attr (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), app_key varchar(255), pub_code
    varchar(255), attr_name varchar(255));
CREATE TABLE IF NOT EXISTS t_pub_mq_cluster_topic_history (id varchar(64) NOT NULL PRIMARY KEY, app_key varchar(255),
    pub_code varchar(255), mq_cluster_code varchar(255), topic_name varchar(255), mq_type varchar(255), modified_time
    datetime(3));
CREATE TABLE IF NOT EXISTS t_pub_tag (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), pub_id varchar(255),
    master_tag tinyint(1), add_tag tinyint(1), tag varchar(255), tag_desc varchar(255));
CREATE TABLE IF NOT EXISTS t_pub_topic (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), app_key varchar(255), pub_code
    varchar(255), mq_type varchar(255), mq_cluster_code varchar(255), topic_name varchar(255), filter_id varchar(255));
CREATE TABLE IF NOT EXISTS t_refresh_cache_history (id varchar(64) NOT NULL PRIMARY KEY, request_id varchar(255),
    module_name varchar(255), pod_ip varchar(255), class_name varchar(255), method_signature varchar(255), method_args
    text, status varchar(255), created_time datetime(3));
CREATE TABLE IF NOT EXISTS t_scheduled_task (id varchar(64) NOT NULL PRIMARY KEY, name varchar(255), bean_name
    varchar(255), is_valid int, is_lock int, use_cron_expression tinyint(1), cron_expression varchar(255), fixed_interval
    bigint, fixed_interval_unit varchar(255), created_time datetime(3), modified_time datetime(3));
CREATE TABLE IF NOT EXISTS t_scheduled_task_history (id varchar(64) NOT NULL PRIMARY KEY, scheduled_task_id varchar(64),
    name varchar(255), bean_name varchar(255), success tinyint(1), error_message text, start_time datetime(3),
    end_time datetime(3), created_time datetime(3));
CREATE TABLE IF NOT EXISTS t_storaged_redis_message (id varchar(64) NOT NULL PRIMARY KEY, pub_code varchar(255),
    pub_app_key varchar(255), sub_app_key varchar(255), message_id bigint, json_str text, creator varchar(255),
    created_time datetime(3), modifier varchar(255), modified_time datetime(3));
CREATE TABLE IF NOT EXISTS t_subscription_message (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int,
    creator varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), business_code
    varchar(255), subscription_id varchar(255), message_id varchar(255), status int);
CREATE TABLE IF NOT EXISTS t_subscription_rule (id varchar(64) NOT NULL PRIMARY KEY, created_time datetime(3),
    modified_time datetime(3), is_valid int, is_lock int, creator varchar(255), modifier varchar(255), subscription_tag_id
    varchar(255), rule_type varchar(255), ref_id varchar(255), remark text);
CREATE TABLE IF NOT EXISTS t_subscription_tag (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), pub_code varchar(255),
    pub_app_key varchar(255), sub_app_key varchar(255), filter_rule_id varchar(255), delay_msg tinyint(1), delay_unit
    varchar(255), delay_period bigint);
CREATE TABLE IF NOT EXISTS t_system_param (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), param_name varchar(255),
    param_value varchar(255));
CREATE TABLE IF NOT EXISTS t_tag_detail (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), tag_rule_id varchar(255),
    tag_key varchar(255), tag_name varchar(255), tag_type int, tag_code varchar(255), tag_code_val varchar(255),
    date_time_pattern varchar(255));
CREATE TABLE IF NOT EXISTS t_tag_filter (id varchar(64) NOT NULL PRIMARY KEY, tag_rule_id varchar(255),
    filter_content_type int, pid varchar(255), logical_operators varchar(255), operator varchar(255), attr_name
    varchar(255), attr_type varchar(255), attr_val text, sort_num int, is_valid int, is_lock int, creator varchar(255),
    created_time datetime(3), modifier varchar(255), modified_time datetime(3));
CREATE TABLE IF NOT EXISTS t_temp_feedback_message (id varchar(64) NOT NULL PRIMARY KEY, creator varchar(255),
    created_time datetime(3), modifier varchar(255), modified_time datetime(3), pub_code varchar(255), pub_app_key
    varchar(255), sub_app_key varchar(255), message_id bigint, json_str text, third_party_id varchar(255));
CREATE TABLE IF NOT EXISTS t_thread_pool_monitor (id bigint NOT NULL AUTO_INCREMENT PRIMARY KEY, app_name
    varchar(255), ip varchar(255), thread_pool_name varchar(255), core_size int, largest_size int, max_size int,
    active_size int, thread_count int, queue_size int, remaining_capacity int, creator varchar(255), created_time
    datetime(3));
CREATE TABLE IF NOT EXISTS t_threshold_config (id bigint NOT NULL PRIMARY KEY, code varchar(255), value bigint, memo
    text, is_valid int, created_time datetime(3), modified_time datetime(3));
CREATE TABLE IF NOT EXISTS t_trans_rule (id varchar(64) NOT NULL PRIMARY KEY, is_valid int, is_lock int, creator
    varchar(64), created_time datetime(3), modifier varchar(64), modified_time datetime(3), name varchar(255), pub_app_key
    varchar(255), pub_code varchar(255), rule varchar(255));
INSERT INTO t_system_param (id, param_name, param_value, is_valid, is_lock) SELECT 'backupMqClusterCodeEnabled', 'backupMqClusterCodeEnabled', '0', 1, 0
    FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM t_system_param WHERE param_name = 'backupMqClusterCodeEnabled');
