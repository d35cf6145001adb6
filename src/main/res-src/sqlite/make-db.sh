#!/bin/sh
# Builds the bundled database: runs schema.sql into a fresh SQLite file named "sqlite" and zips it
# (as the single top-level entry "sqlite") into src/main/res/raw/sqlite.zip, which the app reads as
# R.raw.sqlite and DatabaseClient unpacks into its databases directory. Needs python3 (its sqlite3
# and zipfile modules). Run it again after every change to schema.sql.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
RAW="$HERE/../../res/raw"
mkdir -p "$RAW"
python3 - "$HERE/schema.sql" "$RAW/sqlite.zip" <<'PY'
import os, sqlite3, sys, tempfile, zipfile
schema, target = sys.argv[1], sys.argv[2]
work = tempfile.mkdtemp()
db_file = os.path.join(work, "sqlite")
db = sqlite3.connect(db_file)
with open(schema, encoding="utf-8") as f:
    db.executescript(f.read())
db.commit()
db.execute("VACUUM")
db.close()
with zipfile.ZipFile(target, "w", zipfile.ZIP_DEFLATED) as z:
    z.write(db_file, "sqlite")
os.remove(db_file)
os.rmdir(work)
print("wrote " + target)
PY
