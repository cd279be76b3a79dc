package com.baidu.netdisA.stats.storage.db;

import com.baidu.netdisA.advertise.stats.storage.db.StatsEventDao;

/**
 * The stored statistics events of an uploader; the rows live in the stats events table that
 * StatsEventDao writes.
 */
public class StatsDatabase extends StatsEventDao {
}
