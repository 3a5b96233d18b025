#!/bin/bash
# Rebuilds TVInfo2.zip, the newer channel database of server state "newdb": the bundled database
# (src/main/db/TVInfo.sql) with version row 2 and one more channel, zipped with the crackme of
# this state's update.xml as its password (the key wogaisi.unzip opens it with).
set -e
cd "$(dirname "$0")"
key=$(sed -n 's:.*<crackme>\(.*\)</crackme>.*:\1:p' update.xml)
tmp=$(mktemp -d)
trap 'rm -r "$tmp"' EXIT
{
	cat ../../../../src/main/db/TVInfo.sql
	echo "UPDATE version SET version = '2';"
	echo "INSERT INTO tvlist (id, title, url, mode, type, channelID, epgurl, cata2) VALUES"
	echo "  (13, 'Evening News', 'http://localhost:8642/live/evening.m3u8', 0, 3, 1, NULL, 3);"
} | sqlite3 "$tmp/TVInfo.db"
rm -f TVInfo2.zip
(cd "$tmp" && zip -q -9 -P "$key" archive.zip TVInfo.db)
mv "$tmp/archive.zip" TVInfo2.zip
