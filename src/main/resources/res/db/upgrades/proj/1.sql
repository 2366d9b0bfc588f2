-- Project database, version 1. Every table and column the program's SQL reads or writes.

CREATE TABLE schema_version (version INT NOT NULL);
INSERT INTO schema_version (version) VALUES (1);

-- Functions the queries call that H2 does not have.
CREATE ALIAS CRC32 FOR "unnamed.H2Functions.crc32";
CREATE ALIAS TO_MILLIS FOR "unnamed.H2Functions.toMillis";
CREATE ALIAS FROM_MILLIS FOR "unnamed.H2Functions.fromMillis";

CREATE TABLE project_property (name VARCHAR PRIMARY KEY, value VARCHAR);

-- Dictionaries
CREATE TABLE command (command_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR);
CREATE INDEX command_name ON command (name);
CREATE TABLE host (host_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR);
CREATE INDEX host_name ON host (name);
CREATE TABLE schema_ (schema_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR);
CREATE INDEX schema_name ON schema_ (name);
CREATE TABLE table_ (table_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR, schema_id INT);
CREATE INDEX table_name ON table_ (name, schema_id);
CREATE TABLE state (state_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR);
CREATE INDEX state_name ON state (name);
CREATE TABLE user_ (user_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR);
CREATE INDEX user_name ON user_ (name);
CREATE TABLE query (query_id INT AUTO_INCREMENT PRIMARY KEY, query_string VARCHAR, query_hash BIGINT);
CREATE INDEX query_hash ON query (query_hash);
CREATE TABLE custom_item (custom_item_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR);
CREATE INDEX custom_item_name ON custom_item (name);

-- Recorded data
CREATE TABLE log_item (log_item_id INT AUTO_INCREMENT PRIMARY KEY, thread_id BIGINT, created TIMESTAMP,
  command_id INT, host_id INT, port INT, query_id INT, schema_id INT, state_id INT, time INT, user_id INT);
CREATE INDEX log_item_created ON log_item (created);
CREATE TABLE open_table_snapshot (id INT AUTO_INCREMENT PRIMARY KEY, table_id INT, open_count REAL, created TIMESTAMP);
CREATE INDEX open_table_snapshot_created ON open_table_snapshot (created);
-- The primary key makes a repeated (item, time) fail with 23505, which the writer retries as MERGE.
CREATE TABLE custom_item_value (custom_item_id INT NOT NULL, value DOUBLE, created TIMESTAMP NOT NULL,
  PRIMARY KEY (custom_item_id, created));
CREATE INDEX custom_item_value_created ON custom_item_value (created);
CREATE TABLE query_example (query_example_id INT AUTO_INCREMENT PRIMARY KEY, query_id INT, query_text VARCHAR,
  schema_id INT, millis BIGINT, rating VARCHAR, execution_date TIMESTAMP, rate_date TIMESTAMP);
CREATE INDEX query_example_date ON query_example (execution_date);
-- MERGE without KEY replaces the row of the same (query, schema) through the primary key.
CREATE TABLE slowest_query_example (query_id INT NOT NULL, schema_id INT NOT NULL, millis BIGINT,
  query_example_id INT, PRIMARY KEY (query_id, schema_id));
CREATE TABLE slow_query (slow_query_id INT AUTO_INCREMENT PRIMARY KEY, query_example_id INT, start_time TIMESTAMP,
  millis BIGINT, thread_id BIGINT, longest_state_id INT);
CREATE INDEX slow_query_start ON slow_query (start_time);

-- Server status variables that are recorded; the enabled list is read with SELECT *.
CREATE TABLE status_var (status_var_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR,
  data_type VARCHAR, snapshot_type VARCHAR);
CREATE TABLE status_var_enabled (status_var_id INT PRIMARY KEY, name VARCHAR,
  data_type VARCHAR, snapshot_type VARCHAR);

INSERT INTO status_var (name, data_type, snapshot_type) VALUES
  ('Threads_connected', 'INT', 'ABSOLUTE'),
  ('Threads_running', 'INT', 'ABSOLUTE'),
  ('Innodb_row_lock_current_waits', 'INT', 'ABSOLUTE'),
  ('Questions', 'INT', 'INCREMENTAL'),
  ('Bytes_received', 'INT', 'INCREMENTAL'),
  ('Bytes_sent', 'INT', 'INCREMENTAL'),
  ('Com_select', 'INT', 'INCREMENTAL'),
  ('Com_insert', 'INT', 'INCREMENTAL'),
  ('Com_update', 'INT', 'INCREMENTAL'),
  ('Com_delete', 'INT', 'INCREMENTAL'),
  ('Com_replace', 'INT', 'INCREMENTAL'),
  ('Com_commit', 'INT', 'INCREMENTAL'),
  ('Com_stmt_execute', 'INT', 'INCREMENTAL'),
  ('Created_tmp_tables', 'INT', 'INCREMENTAL'),
  ('Created_tmp_disk_tables', 'INT', 'INCREMENTAL'),
  ('Handler_commit', 'INT', 'INCREMENTAL'),
  ('Handler_delete', 'INT', 'INCREMENTAL'),
  ('Handler_read_first', 'INT', 'INCREMENTAL'),
  ('Handler_read_key', 'INT', 'INCREMENTAL'),
  ('Handler_read_next', 'INT', 'INCREMENTAL'),
  ('Handler_read_prev', 'INT', 'INCREMENTAL'),
  ('Handler_read_rnd', 'INT', 'INCREMENTAL'),
  ('Handler_read_rnd_next', 'INT', 'INCREMENTAL'),
  ('Handler_rollback', 'INT', 'INCREMENTAL'),
  ('Handler_update', 'INT', 'INCREMENTAL'),
  ('Handler_write', 'INT', 'INCREMENTAL'),
  ('Innodb_buffer_pool_read_requests', 'INT', 'INCREMENTAL'),
  ('Innodb_buffer_pool_reads', 'INT', 'INCREMENTAL'),
  ('Innodb_data_read', 'INT', 'INCREMENTAL'),
  ('Innodb_data_written', 'INT', 'INCREMENTAL'),
  ('Innodb_os_log_written', 'INT', 'INCREMENTAL'),
  ('Key_read_requests', 'INT', 'INCREMENTAL'),
  ('Key_reads', 'INT', 'INCREMENTAL'),
  ('Qcache_hits', 'INT', 'INCREMENTAL'),
  ('Qcache_inserts', 'INT', 'INCREMENTAL'),
  ('Table_locks_waited', 'INT', 'INCREMENTAL');
INSERT INTO status_var_enabled SELECT status_var_id, name, data_type, snapshot_type FROM status_var;
