/*
 * Stores course progress records in a local SQLite table through ORMLite. getHelper hands out one
 * shared helper, and each query method lazily creates the DAO held in crDao and then reuses it.
 * Records are matched by package, course, chapter and section ids. save counts the matches to
 * choose between insert and update, and the getters return the first match. onCreate builds the
 * table, and onUpgrade adds the id columns step by step when an older database file is opened.
 */
package com.ixdalio.rx.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixdalio.rx.entity.CourseRecord;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class RxDbHelp extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "rongxue.db";
	/**
	 * Passed to the framework, which hands it to onUpgrade as newVersion; a schema change at a new
	 * version needs a matching case there.
	 */
	private static final int DATABASE_VERSION = 3;
	/**
	 * Shared by every getHelper caller; only the context from the first call is kept.
	 */
	public static RxDbHelp instance;
	private RuntimeExceptionDao<CourseRecord, Integer> crDao = null;

	public RxDbHelp(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized RxDbHelp getHelper(Context context) {
		if (null == instance) {
			synchronized (RxDbHelp.class) {
				if (null == instance) {
					instance = new RxDbHelp(context);
				}
			}
		}
		return instance;
	}

	public void save(CourseRecord courseRecord) {
		try {
			if (crDao == null) {
				crDao = getRuntimeExceptionDao(CourseRecord.class);
			}
			// Counts rows with the same four ids; a query error yields 0, which sends the record
			// down the createOrUpdate path.
			long isExist = getRecordExist(courseRecord.getCourseId(), courseRecord.getChapterId(), courseRecord.getSectionId(), courseRecord.getPackageId());
			if (isExist <= 0)
				crDao.createOrUpdate(courseRecord);
			else
				crDao.update(courseRecord);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		try {
			if (crDao == null) {
				crDao = getRuntimeExceptionDao(CourseRecord.class);
			}
			// Dropping with errors ignored and then recreating empties the table of every record
			// while keeping its schema.
			TableUtils.dropTable(crDao, true);
			TableUtils.createTable(crDao);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private long getRecordExist(String courseId, String chapterId, String sectionId, String packageId) {
		if (crDao == null) {
			crDao = getRuntimeExceptionDao(CourseRecord.class);
		}
		try {
			return crDao.queryBuilder().where().eq("package_id", packageId).and().eq("course_id", courseId).and().eq("chapter_id", chapterId).and().eq("section_id", sectionId).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	public CourseRecord getCourseRecordByCourseIdChapterIdSectionId(String courseId, String chapterId, String sectionId, String packageId) {
		if (crDao == null) {
			crDao = getRuntimeExceptionDao(CourseRecord.class);
		}
		try {
			QueryBuilder<CourseRecord, Integer> queryBuilder = crDao.queryBuilder();
			queryBuilder.where().eq("package_id", packageId).and().eq("course_id", courseId).and().eq("chapter_id", chapterId).and().eq("section_id", sectionId);
			// Yields null when no row matches; the catch below also yields null on a query error.
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public CourseRecord getRecordById(String courseId, String packageId) {
		if (crDao == null) {
			crDao = getRuntimeExceptionDao(CourseRecord.class);
		}
		CourseRecord cr = null;
		try {
			QueryBuilder<CourseRecord, Integer> queryBuilder = crDao.queryBuilder();
			queryBuilder.where().eq("package_id", packageId).and().eq("course_id", courseId);
			// Sorting create_time descending makes queryForFirst pick the newest record for this
			// course and package, whatever its chapter and section.
			queryBuilder.orderBy("create_time", false);
			cr = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cr;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, CourseRecord.class);
		} catch (SQLException e) {
			// Rethrown unchecked because the override cannot declare SQLException.
			throw new RuntimeException(e);
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Runs each step from oldVersion through newVersion inclusive: 1 to 3 adds chapter_id and
		// section_id, then package_id, and version 3 has no step; a version-2 file gets only
		// package_id.
		for (int version = oldVersion; version <= newVersion; version++) {
			try {
				switch (version) {
					case 1:
						sqLiteDatabase.execSQL("ALTER TABLE course_record ADD COLUMN chapter_id text");
						sqLiteDatabase.execSQL("ALTER TABLE course_record ADD COLUMN section_id text");
						break;
					case 2:
						sqLiteDatabase.execSQL("ALTER TABLE course_record ADD COLUMN package_id text");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed step ends the loop, so any later steps are skipped for this upgrade.
				return;
			}
		}
	}
}
