-- Schema of the side screen's news database (l1_news_internal.db), read by BizSQLiteHelper.
-- reads: one summary row per news item read; read_logs: one row per reading session;
-- details: cached news details (JSON); tlog: queued log lines;
-- news_read_info: a news item's summary joined with its latest reading session.
CREATE TABLE IF NOT EXISTS reads (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    category TEXT,
    nid INTEGER NOT NULL UNIQUE,
    create_time INTEGER DEFAULT 0,
    update_time INTEGER DEFAULT 0,
    read_num INTEGER DEFAULT 0,
    liked INTEGER DEFAULT 0,
    data1 TEXT,
    data2 TEXT);
CREATE TABLE IF NOT EXISTS read_logs (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    nid INTEGER NOT NULL,
    log_time INTEGER DEFAULT 0,
    last_read_start_time INTEGER DEFAULT 0,
    last_read_duration INTEGER DEFAULT 0,
    last_read_position INTEGER DEFAULT 0,
    read_finish_flag INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS details (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    category TEXT,
    nid INTEGER NOT NULL UNIQUE,
    create_time INTEGER DEFAULT 0,
    update_time INTEGER DEFAULT 0,
    content TEXT,
    data1 TEXT,
    data2 TEXT);
CREATE TABLE IF NOT EXISTS tlog (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    content TEXT,
    deleted INTEGER DEFAULT 0);
CREATE VIEW IF NOT EXISTS news_read_info AS
    SELECT r.nid AS nid, r.liked AS liked, r.category AS category, r.read_num AS read_num,
           r.create_time AS create_time, r.update_time AS update_time,
           IFNULL(l.last_read_start_time, 0) AS last_read_start_time,
           IFNULL(l.last_read_duration, 0) AS last_read_duration,
           IFNULL(l.last_read_position, 0) AS last_read_position,
           IFNULL(l.read_finish_flag, 0) AS read_finish_flag
    FROM reads r LEFT JOIN read_logs l
    ON l._id = (SELECT MAX(_id) FROM read_logs WHERE nid = r.nid);
