-- Legacy application database, version 1: the settings it held before they moved to db/app.ds.

CREATE TABLE schema_version (version INT NOT NULL);
INSERT INTO schema_version (version) VALUES (1);

-- A database from before the version table already has it.
CREATE TABLE IF NOT EXISTS configuration (name VARCHAR PRIMARY KEY, value VARCHAR);
