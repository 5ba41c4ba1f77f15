-- Stand-in for the database that the measuring (Flutter) side of the app writes to
-- /storage/self/primary/Documents/SI300.db, as ChartActivity reads it by column position.
-- DateHead.baseFlag is 'Y' on the hole's base (initial) reading. DateDetail holds a reading
-- per depth (metres): tilt in degrees of sensors M1 and M2, axes A and B, probe faces 0 and
-- 180 (-1004 means none), then six decimals and four integers that the chart does not read.
CREATE TABLE Site (siteId INTEGER PRIMARY KEY, Location TEXT);
CREATE TABLE Hole (holeId INTEGER PRIMARY KEY, siteId INTEGER, HoleName TEXT);
CREATE TABLE DateHead (siteId INTEGER, holeId INTEGER, dateId INTEGER, datTime TEXT, baseFlag TEXT, stamp TEXT);
CREATE TABLE DateDetail (siteId INTEGER, holeId INTEGER, dateId INTEGER, seq INTEGER, depth REAL,
    m1A0 REAL, m1A180 REAL, m1B0 REAL, m1B180 REAL, m2A0 REAL, m2A180 REAL, m2B0 REAL, m2B180 REAL,
    decimal1 REAL, decimal2 REAL, decimal3 REAL, decimal4 REAL, decimal5 REAL, decimal6 REAL,
    integer1 INTEGER, integer2 INTEGER, integer3 INTEGER, integer4 INTEGER);
