/*
 * Wraps an ORMLite DAO for DownloadItem rows with insert, update, delete and query helpers over
 * the status, type, group_title and title columns. Every query method catches its exception and
 * returns an empty list or null instead. The grouped finished-item queries run raw SQL and map
 * each row by column position, so a select list and its mapper indices must change together. Only
 * insertDownloadItem notifies the optional listener.
 */
package com.ixdalio.qx.download;

import android.content.Context;
import android.util.Log;

import com.ixdalio.qx.download.db.DBHelper;
import com.ixdalio.qx.download.entity.DownloadItem;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DownloadService {
	/*插入视频或者是其他文件的时候，可能会出现多项目同时插入的问题*/
	private static String	Lock	= "dblock";
	private RuntimeExceptionDao<DownloadItem,Integer> downloadDao;
	/**
	 * May be null. It is called only after a successful insert, never for updates or deletes.
	 */
	private DownloadDataBaseChangeListener dataBaseChangeListener;
	

	
	public DownloadService(Context context){
		DBHelper helper = DBHelper.getHelper(context);
		downloadDao = helper.getDownloadItemDao();
	}
	
	public void setDataBaseChangeListener(DownloadDataBaseChangeListener listener){
		dataBaseChangeListener = listener;
	}

	/**
	 * Called on the inserting thread while Lock is still held, with the item that was just
	 * written.
	 */
	public interface DownloadDataBaseChangeListener{
		public void insertChanged(DownloadItem downloadItem);
	}
	
	public Boolean insertDownloadItem(DownloadItem downloadItem){
		synchronized (Lock) {
			try{
			
				// createOrUpdate inserts a new row or overwrites the row with the same id. Any
				// exception returns false and skips the listener.
				downloadDao.createOrUpdate(downloadItem);
			}catch(Exception e){
				return false;
			}
			if(dataBaseChangeListener!=null){
				dataBaseChangeListener.insertChanged(downloadItem);
			}
			return true;
		}
		
	}
	
	/**
	 * Writes by id and does not notify the listener. Returns false on any exception.
	 */
	public Boolean updateDownloadItem(DownloadItem downloadItem){
		Log.i("DownloadService", "[updateDownloadItem]");
		try{
			downloadDao.update(downloadItem);
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	public void updateAllUnDownload(){
		Log.i("DownloadService", "[updateDownloadItem]");
		try{
			UpdateBuilder<DownloadItem,Integer> udb = downloadDao.updateBuilder();
			// A single UPDATE moves every status 2 row back to status 1. Errors are ignored.
			udb.updateColumnValue("status", 1).where().eq("status", 2);
			udb.update();
		}catch(Exception e){
		}
	}
	
	public DownloadItem getFirstUnfinishedDownloadItem(){
		try {
			QueryBuilder<DownloadItem, Integer> query = downloadDao.queryBuilder();
			// Status is compared against the strings "1" and "2". Returns the first row matching
			// either value, or null if none matches or the query fails.
			DownloadItem di = query.where().eq("status", String.valueOf(1)).or().eq("status", String.valueOf(2)).queryForFirst();
			return di;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<DownloadItem> getAllUnFinishedDownloadItems(){
		List<DownloadItem> result = new ArrayList<DownloadItem>();
		try {
			QueryBuilder<DownloadItem, Integer> query = downloadDao.queryBuilder();
			// Every row whose status is not 3, whatever its type.
			query.where().ne("status", 3);
			List<DownloadItem> ds = query.query();
			result = ds;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获得已经下载的培训课程相关信息，按照分组汇总
	 * @return
	 */
	public List<DownloadItem> getAllTrainFinishedDownloadItems(){
		
		List<DownloadItem> result = new ArrayList<DownloadItem>();
		try {
			QueryBuilder<DownloadItem, Integer> queryBulider = downloadDao.queryBuilder();
			// Grouping by type and group_title turns each group into one row, with its size in
			// group_count. Only status 3 rows with a non-null type other than "document" are
			// counted; id and img come from one row of the group.
			queryBulider
					.selectRaw("id", "type","img", "group_title",
							"count(id) as group_count").groupBy("type").groupBy("group_title")
					.where()
					.eq("status", 3)
					.and()
					.ne("type",
							"document").and().isNotNull("type");
			 // The mapper reads by position in the selectRaw order: id, type, img, group_title,
			 // count. For example, three finished rows sharing type and group_title come back as
			 // one item with group_count 3.
			 GenericRawResults<DownloadItem> temp= downloadDao.queryRaw(queryBulider.prepareStatementString(),
					new RawRowMapper<DownloadItem>() {

						@Override
						public DownloadItem mapRow(String[] columnNames,
								String[] resultColumns) {
							DownloadItem di = new DownloadItem();
							di.setId(Integer.parseInt(resultColumns[0]));
							
							di.setType(resultColumns[1]);
						
							di.setImg(resultColumns[2]);
							
							di.setGroup_title(resultColumns[3]);
							
							di.setGroup_count(Integer.parseInt(resultColumns[4]));
							return di;
						}
					});
			 result= temp.getResults();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获得已经下载的入学课程相关信息，按照分组汇总
	 * @return
	 */
	public List<DownloadItem> getAllRxCourseFinishedDownloadItems(){
		
		List<DownloadItem> result = new ArrayList<DownloadItem>();
		try {
			// The first half of the UNION gives one row per non-null group_title with its count.
			// The second half gives each row with a null group_title on its own, with count 0. The
			// two ? placeholders both take status 3, and both halves accept a type that is null or
			// empty. ORDER BY id DESC sorts the combined result. For example, two finished rows in
			// group A plus one ungrouped row give two items, with group_count 2 and 0.
			GenericRawResults<DownloadItem> gr = downloadDao.queryRaw("SELECT id,img,group_title,count(*) as group_count,title,location,status,course_id,chapter_id,section_id from downloaditem where group_title NOTNULL and status = ? and (type ISNULL or type = '') GROUP BY group_title\nUNION \nselect id,img,group_title,0,title,location,status,course_id,chapter_id,section_id from downloaditem  where group_title IS NULL and status = ? and (type ISNULL or type = '') ORDER BY id DESC", new RawRowMapper<DownloadItem>(){

				@Override
				public DownloadItem mapRow(String[] columnNames,
						String[] resultColumns) {
					DownloadItem di = new DownloadItem();
					// The indices follow the SELECT list. parseInt on a null or non-numeric column
					// throws, and the outer catch then returns the empty list.
					di.setId(Integer.parseInt(resultColumns[0]));
					di.setImg(resultColumns[1]);
					di.setGroup_title(resultColumns[2]);
					di.setGroup_count(Integer.parseInt(resultColumns[3]));
					di.setTitle(resultColumns[4]);
					di.setLocation(resultColumns[5]);
					di.setStatus(Integer.parseInt(resultColumns[6]));
					di.setCourse_id(resultColumns[7]);
					di.setChapter_id(resultColumns[8]);
					di.setSection_id(resultColumns[9]);
					return di;
				}
				
			}, String.valueOf(3),String.valueOf(3));
			result = gr.getResults();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 得到所有的下载完毕的文档
	 * @return
	 */
	public List<DownloadItem> getAllDocumentFinishedDownloadItems(){
		List<DownloadItem> result = new ArrayList<DownloadItem>();
		try {
			
			QueryBuilder<DownloadItem, Integer> queryBuilder = downloadDao
					.queryBuilder();
			// The column order here fixes the mapper indices below. Fields not selected, such as
			// img and location, keep their defaults.
			queryBuilder.selectRaw("id", "section_id", "chapter_id", "title",
					"status", "type","group_title").where()
					.eq("type", "document").and()
					.eq("status", 3);
			GenericRawResults<DownloadItem> temp= downloadDao.queryRaw(queryBuilder.prepareStatementString(),
					new RawRowMapper<DownloadItem>() {

						@Override
						public DownloadItem mapRow(String[] columnNames,
								String[] resultColumns) {
							DownloadItem di = new DownloadItem();
							di.setId(Integer.parseInt(resultColumns[0]));
							di.setSection_id(resultColumns[1]);
							di.setChapter_id(resultColumns[2]);
							di.setTitle(resultColumns[3]);
							di.setStatus(Integer.parseInt(resultColumns[4]));
							di.setType(resultColumns[5]);
							di.setGroup_title(resultColumns[6]);
							return di;
						}
					});
			 result = temp.getResults();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 得到所有的文档课程by分组
	 * @param groupTitle
	 * @return
	 */
	public List<DownloadItem> getDocumentDownloadItemsByTypeAndGroupTitle(String groupTitle){
		List<DownloadItem> result = new ArrayList<DownloadItem>();
		try {
			QueryBuilder<DownloadItem, Integer> query = downloadDao.queryBuilder();
			// Matches on group_title and type "document" only; status is not checked, so
			// unfinished documents are included.
			query.where().eq("group_title", groupTitle).and().eq("type", "document");
			List<DownloadItem> ds = query.query();
			result = ds;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据section_id得到文档
	 * @param id
	 * @return
	 */
	public DownloadItem getDocumentDownloadById(String id){
		try {
			QueryBuilder<DownloadItem, Integer> query = downloadDao.queryBuilder();
			// Returns the first document row whose section_id equals id, or null if none matches.
			query.where().eq("section_id", id).and().eq("type", "document");
			return query.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	public List<DownloadItem> getDownloadItemsByGroupAndType(String group,String type,int status){
		List<DownloadItem> result = new ArrayList<DownloadItem>();
		try {
			QueryBuilder<DownloadItem, Integer> query = downloadDao.queryBuilder();
			Where<DownloadItem, Integer> w = query.where();
			w = w.eq("group_title", group);
			// A null or empty type becomes IS NULL, so rows whose type is the empty string are not
			// matched here.
			if(type==null||"".equals(type)){
				w = w.and().isNull("type");
			}else
			    w = w.and().eq("type", type);
			w.and().eq("status", status);
			// Results are sorted by the sort column in ascending order.
			query.orderBy("sort", true);
			result = query.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据分组和类型得到下载的课程
	 * @param group
	 * @param type
	 * @return
	 */
	public List<DownloadItem> getDownloadItemsByGroupAndType(String group,String type){
		List<DownloadItem> result = new ArrayList<DownloadItem>();
		try {
			QueryBuilder<DownloadItem, Integer> query = downloadDao.queryBuilder();
			query.where().eq("group_title", group).and().eq("type", type);
			List<DownloadItem> ds = query.query();
			result = ds;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据分组得到下载的课程
	 * @param group
	 * @return
	 */
	public List<DownloadItem> getDownloadItemsByGroup(String group){
		List<DownloadItem> result = new ArrayList<DownloadItem>();
		try {
			QueryBuilder<DownloadItem, Integer> query = downloadDao.queryBuilder();
			query.where().eq("group_title", group);
			List<DownloadItem> ds = query.query();
			result = ds;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public DownloadItem getDownloadItemByTitle(String title){
		DownloadItem item = null;
		try {
			QueryBuilder<DownloadItem, Integer> query = downloadDao.queryBuilder();
			DownloadItem di = query.where().eq("title", title).queryForFirst();
			item = di;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public List<DownloadItem> getDownloadItemsByTitle(String title){
		// Unlike the other list queries, this returns null rather than an empty list when the
		// query fails.
		List<DownloadItem> items = null;
		try {
			QueryBuilder<DownloadItem, Integer> query = downloadDao.queryBuilder();
			List<DownloadItem> ds = query.where().eq("title", title).query();
			items = ds;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	public List<DownloadItem> getDownloadItemsByTitle(Object... values){
		List<DownloadItem> result = new ArrayList<DownloadItem>();
		try {
			QueryBuilder<DownloadItem, Integer> query = downloadDao.queryBuilder();
			// IN matches any row whose title equals one of the given values.
			List<DownloadItem> ds = query.where().in("title", values).query();
			result = ds;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void deleteDownloadItem(DownloadItem di){
		try {
			// Deletes by the item's id. Any exception is ignored.
			downloadDao.delete(di);
		} catch (Exception e) {
		}
	}
	

}
