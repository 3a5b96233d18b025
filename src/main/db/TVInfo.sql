-- The bundled channel database, src/main/assets/TVInfo.db, which update/DatabaseInstaller copies
-- into the app's databases folder and db/TvDatabase reads. Build it with:
--   sqlite3 src/main/assets/TVInfo.db < src/main/db/TVInfo.sql
-- Its version row must match the number in the asset src/main/assets/DBVERSION<n>: change both
-- (and rename that file) whenever the data changes, or an installed copy is not replaced.

-- TvDatabase opens TVInfo.db at helper version 2.
PRAGMA user_version = 2;

DROP TABLE IF EXISTS version;
DROP TABLE IF EXISTS tvlist;
DROP TABLE IF EXISTS backuptvlist;
DROP TABLE IF EXISTS epginfo;
DROP TABLE IF EXISTS cata;
DROP TABLE IF EXISTS cata2;
DROP TABLE IF EXISTS channel;

-- Compared as a string with the update XML's dbversion.
CREATE TABLE version (version TEXT);

-- Channels. "select *" reads the columns by index in this order. id and type name a channel;
-- type is its category (cata.type), cata2 its category in cata2. mode 0 plays url by its scheme,
-- any other mode reads the play address from the page at url. isCollected -1 hides a row.
-- channelID names the source (channel.id); epgurl is the guide code, NULL when there is none.
CREATE TABLE tvlist (id INT, title TEXT NOT NULL, url TEXT NOT NULL, mode INT DEFAULT 0,
  isCollected INT DEFAULT 0, icon BLOB, type INT, channelID INT DEFAULT -99, epgurl TEXT,
  cata2 INT);

-- Other sources of a channel, found by its id, title and type.
CREATE TABLE backuptvlist (id INT, title TEXT NOT NULL, url TEXT NOT NULL, mode INT DEFAULT 0,
  isCollected INT DEFAULT 0, icon BLOB, type INT, channelID INT DEFAULT -99);

-- Guide cache, filled by the app: one row a programme of today.
CREATE TABLE epginfo (id INT, type INT, date TEXT, time TEXT, detail TEXT);

-- Categories; type is also the category's place in the list, so the types run 0, 1, 2, ...
-- 0 all channels, 1 the custom list, 2 favourites, then the real ones.
CREATE TABLE cata (type INTEGER NOT NULL, name TEXT, isdeleted INT DEFAULT 0);
CREATE TABLE cata2 (type INTEGER NOT NULL, name TEXT, isdeleted INT DEFAULT 0);

-- Source names, shown with a channel's source count.
CREATE TABLE channel (id INTEGER, name TEXT);

INSERT INTO version VALUES ('1');

INSERT INTO cata (type, name) VALUES
  (0, 'All'),
  (1, 'Custom'),
  (2, 'Favourites'),
  (3, 'News'),
  (4, 'Sports'),
  (5, 'Movies');
INSERT INTO cata2 SELECT * FROM cata;

INSERT INTO channel VALUES
  (1, 'Main line'),
  (2, 'Backup line'),
  (3, 'Signed line'),
  (4, 'RTMP line'),
  (5, 'PPLive'),
  (6, 'P2P'),
  (7, 'Web page');

INSERT INTO tvlist (id, title, url, mode, type, channelID, epgurl) VALUES
  (1, 'World News', 'http://localhost:8642/live/worldnews.m3u8', 0, 3, 1, 'NEWS-WORLD'),
  (2, 'City News', 'http://localhost:8642/live/citynews.m3u8?ch=citynews&pwd=longtv', 0, 3, 3, 'NEWS-CITY'),
  (3, 'Business Today', 'http://localhost:8642/live/business.m3u8', 0, 3, 1, NULL),
  (4, 'Weather Now', 'http://localhost:8642/page/weather.html', 1, 3, 7, NULL),
  (5, 'Sports Arena', 'rtmp://localhost:1935/live/arena live=1 timeout=10', 0, 4, 4, 'SPORT-ARENA'),
  (6, 'Football Plus', 'pplive://live/300151', 0, 4, 5, 'SPORT-FOOTBALL'),
  (7, 'Tennis Live', 'http://localhost:8642/live/tennis.m3u8', 0, 4, 1, NULL),
  (8, 'Racing Channel', 'p2p://localhost:9906/racing', 0, 4, 6, NULL),
  (9, 'Classic Movies', 'http://localhost:8642/live/classic.m3u8', 0, 5, 1, 'MOVIE-CLASSIC'),
  (10, 'Action Movies', 'http://localhost:8642/live/action.m3u8', 0, 5, 1, NULL),
  (11, 'Family Cinema', 'http://localhost:8642/live/family.m3u8', 0, 5, 1, 'MOVIE-FAMILY'),
  (12, 'Documentary', 'http://localhost:8642/live/documentary.m3u8', 0, 5, 1, NULL);
UPDATE tvlist SET cata2 = type;

INSERT INTO backuptvlist (id, title, url, mode, type, channelID) VALUES
  (1, 'World News', 'http://localhost:8642/live/worldnews-2.m3u8', 0, 3, 2),
  (1, 'World News', 'http://localhost:8642/live/worldnews-3.m3u8', 0, 3, 2),
  (3, 'Business Today', 'http://localhost:8642/live/business-2.m3u8', 0, 3, 2),
  (5, 'Sports Arena', 'http://localhost:8642/live/arena-2.m3u8', 0, 4, 2),
  (9, 'Classic Movies', 'http://localhost:8642/live/classic-2.m3u8', 0, 5, 2);
