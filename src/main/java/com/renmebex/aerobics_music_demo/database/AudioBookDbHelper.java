/*
 * Stores an audiobook app's data in a local SQLite database of six tables: books, their chapters,
 * bookmarks, highlights, events and in-app purchase status. Android's SQLiteOpenHelper calls
 * onCreate to build the tables at version 1 and onUpgrade to drop and rebuild them. Rows link by
 * ids: chapters point to a book through refBookId, and bookmarks and highlights point to a book
 * through refeBookId and to a chapter through refChapterId. Many queries turn a book name into its
 * id with a subquery. Most methods open the database through the helper, keep it in the shared db
 * field, run a query or write, and close it before returning. Read methods turn cursor rows into
 * record arrays and return null when nothing matches.
 */
package com.renmebex.aerobics_music_demo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renmebex.aerobics_music_demo.event.Event;
import com.renmebex.aerobics_music_demo.download.AlbumRecord;
import com.renmebex.aerobics_music_demo.download.ChapterRecord;
import com.renmebex.aerobics_music_demo.download.DownloadItem;
import com.renmebex.aerobics_music_demo.download.DownloadTaskRecord;
import com.renmebex.aerobics_music_demo.musicplayer.MusicUtils;

public final class AudioBookDbHelper extends SQLiteOpenHelper {

	/**
	 * Replaced by a new instance on each bookmark or highlight read; it only formats stored
	 * positions for display.
	 */
	private MusicUtils musicUtils;
	/**
	 * Filled by getChapters and getPendingChapters, which return this array itself. Each call
	 * allocates a new array, so a caller keeps its earlier result when a later call replaces the
	 * field.
	 */
	private ChapterRecord[] chapterCache;
	/**
	 * Shared handle that each method overwrites. Some methods declare a local db that shadows it.
	 */
	private SQLiteDatabase db;

	/**
	 * The database is named dbAudioBookApp at version 1, with the default cursor factory. Raising
	 * the version makes onUpgrade run, which wipes all stored data.
	 */
	public AudioBookDbHelper(Context context) {
		super(context, "dbAudioBookApp", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// bookId INTEGER PRIMARY KEY aliases SQLite's rowid, so inserts that omit it get an id
		// assigned. Every query spells the version column appVerion, so any rename must change
		// them all.
		String qryStringBook = "CREATE TABLE tbBook (bookId INTEGER PRIMARY KEY, bookName TEXT, authorName TEXT, bookImage BLOB,bookIntro TEXT,appVerion INTEGER)";
		db.execSQL(qryStringBook);
		Log.d("SUCCESS", "Book table created");
		// SQLite checks this foreign key only when enforcement is switched on for the connection.
		// For that reason deleteBook removes the dependent rows itself, children first.
		qryStringBook = "CREATE TABLE tbChapter (chapterId INTEGER PRIMARY KEY, chapterName TEXT, refBookId INTEGER, chapterLength TEXT, fileName TEXT, status INTEGER, chapterInfo TEXT, appVerion INTEGER, FOREIGN KEY(refBookId) REFERENCES tbBook(bookId))";
		db.execSQL(qryStringBook);
		Log.d("SUCCESS", "Chapter table created");

		// bookmarkPoint is a TEXT column even though insertBookmark passes an Integer. Readers
		// parse it back with Long.valueOf. The book reference here is spelled refeBookId, unlike
		// refBookId in tbChapter.
		qryStringBook = "CREATE TABLE tbBookmark(" + "bookmarkId INTEGER PRIMARY KEY, "
				+ "refChapterId INTEGER, " + "bookmarkPoint TEXT, "
				+ "bookmarkTitle TEXT, " + "refeBookId INTEGER,appVerion INTEGER)";
		db.execSQL(qryStringBook);
		Log.d("SUCCESS", "Bookmark table created");

		qryStringBook = "CREATE TABLE tbHighlight(highlightId INTEGER PRIMARY KEY, "
				+ "refChapterId INTEGER, "
				+ "refeBookId INTEGER, "
				+ "startPoint INTEGER, " + "stopPoint INTEGER,appVerion INTEGER)";
		db.execSQL(qryStringBook);
		Log.d("SUCCESS", "Highlight table created");
		qryStringBook = "CREATE TABLE tbEventList (eventID INTEGER PRIMERY KEY,event_title TEXT,event_discription TEXT,event_url TEXT,event_date TEXT,event_venue TEXT,event_time TEXT)";
		db.execSQL(qryStringBook);
		Log.d("DBHELPER", "tbEventList is Sucessfully created");
		
		// Holds one row per user, found by userID. A purchaseStatus of 1 means purchased and 0
		// means not.
		qryStringBook = "CREATE TABLE tbInAppPurchase (purchseId INTEGER PRIMARY KEY, " + "userID TEXT, " + "purchaseStatus INTEGER)";
		db.execSQL(qryStringBook);

		Log.d("SUCCESS", "Book table created");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table is dropped whatever oldVersion is, so an upgrade discards all books,
		// chapters, bookmarks, highlights, events and purchases before onCreate rebuilds them
		// empty.
		db.execSQL("DROP TABLE IF EXISTS tbBook");
		db.execSQL("DROP TABLE IF EXISTS tbChapter");
		db.execSQL("DROP TABLE IF EXISTS tbBookmark");
		db.execSQL("DROP TABLE IF EXISTS tbHighlight");
		db.execSQL("DROP TABLE IF EXISTS tbEventList");
		db.execSQL("DROP TABLE IF EXISTS tbInAppPurchase");
		
		Log.d("SUCCESS", "All Tables Droped");
		onCreate(db);
	}

	// Insert Book
	public final void insertBook(String bookName, String authorName,
			byte[] bookImage, String bookIntro,Integer appVersion) {
		// bookName has no unique constraint, so inserting the same name twice makes two rows.
		// After that, getBook and getBookImage return null because they require exactly one match.
		db = AudioBookDbHelper.this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("bookName", bookName);
		values.put("authorName", authorName);
		values.put("bookImage", bookImage);
		values.put("bookIntro", bookIntro);
		values.put("appVerion", appVersion);
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is
		// ignored here.
		db.insert("tbBook", null, values);
		db.close();

		Log.d("SUCCESS ", "Book '" + bookName + "' Inserted in tbBook");

	}

	// Insert Chapter
		public final void insertChapter(String chapterName,String bookName, String chapterLength,
				String fileName, Integer status, String chapterInfo,Integer appVerion) {

			db = AudioBookDbHelper.this.getWritableDatabase();
			// Stays 0 when no book has this name, so the chapter is stored under book id 0.
			// getChapters by name then will not find it.
			Integer refBookId=0;
			// look up the id of the book the chapter belongs to
			String qryString = "SELECT bookId FROM tbBook WHERE bookName=?";
			Cursor cursorChapters = db.rawQuery(qryString, new String[] { String.valueOf(bookName) });

			// If several books share the name, the loop leaves the id of the last row the cursor
			// returns.
			if (cursorChapters.moveToFirst()) {
				do {
					refBookId = cursorChapters.getInt(0);
				} while (cursorChapters.moveToNext());
			}

			// The lookup cursor is closed before the insert runs on the same connection.
			cursorChapters.close();

			ContentValues values = new ContentValues();
			values.put("chapterName", chapterName);
			values.put("refBookId", refBookId);
			values.put("chapterLength", chapterLength);
			values.put("fileName", fileName);
			values.put("status", status);
			values.put("chapterInfo", chapterInfo);
			values.put("appVerion", appVerion);
			db.insert("tbChapter", null, values);
			db.close();
			Log.d("SUCCESS", chapterName + " Inserted under " + bookName);

		}

	//Insert Bookmark
	public final boolean insertBookmark(Integer refChapterId,
			Integer bookmarkPoint, String bookmarkTitle, Integer refeBookId,Integer appVersion) {

		// The catch only sees exceptions thrown while opening or inserting. A failed insert that
		// returns -1 still leaves status true.
		boolean status;
		try {
			db = AudioBookDbHelper.this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("refChapterId", refChapterId);
			// Because the column has TEXT affinity, an Integer such as 90000 is stored as the text
			// "90000".
			values.put("bookmarkPoint", bookmarkPoint);
			values.put("bookmarkTitle", bookmarkTitle);
			values.put("refeBookId", refeBookId);
			values.put("appVerion", appVersion);
			db.insert("tbBookmark", null, values);
			db.close();
			status = true;
		} catch (Exception exe) {
			Log.d("DBHELPER", exe.getMessage());
			status = false;
		}
		return status;
	}

	/**
	 * Follows the same pattern as insertBookmark: true unless something throws. The start and stop
	 * points go into INTEGER columns with no check on their order.
	 */
	public final boolean insertHighlight(Integer chapId, Integer bookId,
			long startPoint, long stopPoint, Integer appVersion) {
		boolean status;
		try {
			db = AudioBookDbHelper.this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("refChapterId", chapId);
			values.put("refeBookId", bookId);
			values.put("startPoint", startPoint);
			values.put("stopPoint", stopPoint);
			values.put("appVerion", appVersion);
			db.insert("tbHighlight", null, values);
			db.close();
			
			Log.d("DBHELPER", "Highlight saved in DB");
			status = true;
		} catch (Exception exe) {
			Log.d("DBHELPER", exe.getMessage());
			status = false;
		}
		return status;
	}

	/**
	 * The int id is joined into the SQL text directly. The result is null when no book has that
	 * id. getAllBookmarks, getHighlights and getAllHighlights call this once per row.
	 */
	public final String getBookName(int bookId) {
		String strBookName = null;
		db = AudioBookDbHelper.this.getReadableDatabase();
		String qryString = "SELECT bookName FROM tbBook WHERE bookId="
				+ bookId;
		Cursor cursor = db.rawQuery(qryString, null);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					strBookName = cursor.getString(0);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		
		db.close();

		return strBookName;

	}

	// get Book Image
	public final byte[] getBookImage(String bookName) {
		// Returns the blob only when exactly one book has the name. Zero matches or duplicates
		// both give null.
		byte[] bookImage = null;
		db = AudioBookDbHelper.this.getReadableDatabase();
		String qryString = "SELECT bookImage FROM tbBook WHERE bookName=?";
		Cursor cursor = db.rawQuery(qryString, new String[] { String.valueOf(bookName) });

		if (cursor.getCount() == 1) {

			if (cursor.moveToFirst()) {
				do {
					bookImage = cursor.getBlob(0);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		db.close();
		return bookImage;
	}

	// checkif book exists or not
	public final Boolean hasBook(String bookName) {
		// True for one or more matches, so a duplicated name still counts as present, unlike
		// getBook.
		Boolean status;
		db = AudioBookDbHelper.this.getReadableDatabase();
		String qryString = "SELECT bookName FROM tbBook WHERE bookName=?";
		Cursor cursor = db.rawQuery(qryString, new String[] { String.valueOf(bookName) });
		
			if (cursor.getCount() > 0) {
				cursor.close();
				db.close();
				status = true;
			} else {
				cursor.close();
				db.close();
				status = false;
			}
	
		
		return status;
	}

	public final AlbumRecord getBook(String bookName) {
		// Null unless exactly one row matches. The bookId is read as a string and parsed back to
		// an int.
		AlbumRecord book = null;
		db = AudioBookDbHelper.this.getReadableDatabase();
		String qryString = "SELECT bookId,bookName,authorName,bookImage,bookIntro,appVerion FROM tbBook WHERE bookName=?";
		Cursor cursor = db.rawQuery(qryString, new String[] { String.valueOf(bookName) });
		Log.d("SUCCESS: ", "Matching Book found : " + cursor.getCount());
		if (cursor.getCount() == 1) {

			if (cursor.moveToFirst()) {
				do {

					book = new AlbumRecord(Integer.parseInt(cursor.getString(0)),cursor.getString(1), cursor.getString(2),
							cursor.getBlob(3), cursor.getString(4),cursor.getInt(5));
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}

		return book;
	}

	// Delete Book
	public final void deleteBook(String bookName) {
		// Resolves the id on a readable handle and closes it, then reopens the database for
		// writing. If the name is unknown, bookId stays -1 and the deletes below match no rows.
		// With duplicate names only the last id found is deleted.
		db = AudioBookDbHelper.this.getReadableDatabase();
		Integer bookId = -1;
		String qryString = "SELECT bookId FROM tbBook WHERE bookName=?";
		Cursor cursor = db.rawQuery(qryString, new String[] { String.valueOf(bookName) });

		if (cursor.moveToFirst()) {
			do {
				bookId = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		db = AudioBookDbHelper.this.getWritableDatabase();
		// Bookmarks, highlights and chapters are deleted before the book row, so children never
		// outlive their parent.
		db.delete("tbBookmark", "refeBookId=" + bookId, null);
		db.delete("tbHighlight", "refeBookId=" + bookId, null);
		db.delete("tbChapter", "refBookId=" + bookId, null);
		db.delete("tbBook", "bookId=" + bookId, null);
		db.close();
	}

	public final ChapterRecord[] getChapters(String bookName) {
		// Has no ORDER BY, so chapters come back in the order SQLite returns them. The result is
		// null when the book has no chapters or does not exist.
		ChapterRecord[] chapters = null;
		db = AudioBookDbHelper.this.getReadableDatabase();

		// get chapters of bookname
		String qryString = "SELECT chapterId,chapterName,refBookId,chapterLength,fileName, status, chapterInfo,appVerion FROM tbChapter WHERE refBookId IN (SELECT bookId FROM tbBook WHERE bookName=?)";
		Cursor cursor = db.rawQuery(qryString, new String[] { String.valueOf(bookName) });
		Log.d("SUCCESS:- getChapters()", "No. of Chapters found : " + cursor.getCount());

		if (cursor.getCount() > 0) {
			// The array is sized from getCount before the loop, so ichap stays within bounds.
			chapterCache = new ChapterRecord[cursor.getCount()];
			Integer ichap = 0;
			if (cursor.moveToFirst()) {
				do {

					// Arguments in order: chapterId, chapterName, refBookId, chapterLength,
					// fileName, status, chapterInfo, appVerion.
					this.chapterCache[ichap] = new ChapterRecord(Integer.parseInt(cursor
									.getString(0)), cursor.getString(1),
							Integer.parseInt(cursor.getString(2)),
							cursor.getString(3), cursor.getString(4), cursor.getInt(5),
							cursor.getString(6),cursor.getInt(7));
					ichap++;

				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();

			chapters = this.chapterCache;
		} else {
			cursor.close();
			db.close();
		}
		

		return chapters;
	}
	
	// chapters of the book whose status is 0; the status argument is not used
	public final ChapterRecord[] getPendingChapters(String bookName, int status) {
		
		// Builds the result the same way as getChapters. Once markChapterDownloaded sets a
		// chapter's status to 1, the chapter drops out of this list.
		db = AudioBookDbHelper.this.getReadableDatabase();

		// get chapters of bookname
		String qryString = "SELECT chapterId,chapterName,refBookId,chapterLength,fileName, status, chapterInfo,appVerion FROM tbChapter WHERE refBookId IN (SELECT bookId FROM tbBook WHERE bookName=?) AND status=0";
		Cursor cursor = db.rawQuery(qryString, new String[] { String.valueOf(bookName) });
		Log.d("SUCCESS:- getChapters()", "No. of Chapters found : " + cursor.getCount());

		if (cursor.getCount() > 0) {
			this.chapterCache = new ChapterRecord[cursor.getCount()];
			Integer ichap = 0;
			if (cursor.moveToFirst()) {
				do {

					this.chapterCache[ichap] = new ChapterRecord(Integer.parseInt(cursor
									.getString(0)), cursor.getString(1),
							Integer.parseInt(cursor.getString(2)),
							cursor.getString(3), cursor.getString(4), cursor.getInt(5),
							cursor.getString(6),cursor.getInt(7));
					ichap++;

				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
			return this.chapterCache;
		} else {
			cursor.close();
			db.close();
		}
		
		return null;
	}

	public final boolean markChapterDownloaded(String chapterName,String bookName) {

		// Sets status to 1 for every chapter with this name under any book with this name. It
		// returns true when at least one row changed; for example, two same-named chapters in one
		// book are both updated.
		boolean status = true;
		db = AudioBookDbHelper.this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", 1);
		int updatedFlag = db.update("tbChapter", values, "chapterName=? AND " +
				"refBookId IN(SELECT bookId FROM tbBook WHERE bookName = ?)",
				new String[] { String.valueOf(chapterName), String.valueOf(bookName) });
		if (updatedFlag > 0) {
			
			db.close();
		} else {
			db.close();
			status = false;
		}
		return status;
	}

	public final Integer getUpToDateChapterCount(String bookName) {
		Integer upToDateCount;
		// tbBook has no status column, so the status inside the subquery refers to the outer
		// tbChapter.status. The count is therefore the number of the book's chapters with status
		// 1, or 0 when there are none.
		db = AudioBookDbHelper.this.getReadableDatabase();

		// get uptodate chapters of bookname
		String qryString = "SELECT * FROM tbChapter WHERE refBookId IN (SELECT bookId FROM tbBook WHERE bookName=? AND status == 1)";
		Cursor cursor = db.rawQuery(qryString, new String[] { String.valueOf(bookName) });
		Log.d("SUCCESS:- getUptodateChapterCount()", "No. of Uptodate Chapters found : "+ cursor.getCount());

		if (cursor.getCount() > 0) {
			upToDateCount = cursor.getCount();
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			upToDateCount = 0;
		}
		return upToDateCount;
	}

	private String getChapterName(Integer chapterId) {
		// Used by the highlight readers. Returns null when no chapter has this id.
		String chapterName = null;
		db = AudioBookDbHelper.this.getReadableDatabase();
		String qryString = "SELECT chapterName FROM tbChapter WHERE chapterId="
				+ chapterId;
		Cursor cursor = db.rawQuery(qryString, null);

		if (cursor.moveToFirst()) {
			do {
				chapterName = cursor.getString(0);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		
		return chapterName;
	}

	public final ChapterRecord getChapterByName(String chapterName) {
		// SELECT * works here only because the table's column order matches the ChapterRecord
		// arguments. The empty record set just below is replaced. The method returns null unless
		// exactly one chapter, across all books, has the name.
		ChapterRecord chapter = null;
		db = AudioBookDbHelper.this.getReadableDatabase();

		// find the chapter with this name
		String qryString = "SELECT * FROM tbChapter WHERE chapterName=?";
		Cursor cursor = db.rawQuery(qryString, new String[] { String.valueOf(chapterName) });

		if (cursor.getCount() == 1) {
			chapter = new ChapterRecord();
			Integer ichap = 0;
			if (cursor.moveToFirst()) {
				do {

					chapter = new ChapterRecord(Integer.parseInt(cursor
							.getString(0)), cursor.getString(1),
							Integer.parseInt(cursor.getString(2)),
							cursor.getString(3), cursor.getString(4), cursor.getInt(5),
							cursor.getString(6),cursor.getInt(7));
					ichap++;

				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
			
		} else {
			cursor.close();
			db.close();

			
		}
		return chapter;
	}
	
	public final DownloadItem[] getBookmarks(String bookName) {
		// The local db shadows the field. DownloadItem receives the bookmark id, book id, book
		// name, title, formatted point and appVerion.
		DownloadItem[] bookmarks = null;

		String qryString = "SELECT bookmarkId, refeBookId, bookmarkTitle, bookmarkPoint,appVerion FROM tbBookmark WHERE refeBookId IN (SELECT bookId FROM tbBook WHERE bookName=?)";
		SQLiteDatabase db = AudioBookDbHelper.this.getWritableDatabase();

		Cursor cursor = db.rawQuery(qryString, new String[] { String.valueOf(bookName) });

		musicUtils = new MusicUtils();

		if (cursor.getCount() > 0) {
			bookmarks = new DownloadItem[cursor.getCount()];
			Integer ibookmarks = 0;

			if (cursor.moveToFirst()) {
				do {

					// The point text is parsed with Long.valueOf before formatting. Text that is
					// not a number throws NumberFormatException.
					bookmarks[ibookmarks] = new DownloadItem(cursor.getInt(0), cursor.getInt(1), bookName,
							cursor.getString(2),
							musicUtils.formatDuration(Long.valueOf(cursor
									.getString(3))),cursor.getInt(4));
					ibookmarks++;

				} while (cursor.moveToNext());
			}

		}
		cursor.close();
		db.close();
		return bookmarks;
	}

	public final DownloadItem[] getAllBookmarks() {
		// Unlike getBookmarks, this reads every bookmark and looks up each row's book name with a
		// separate getBookName query. So n bookmarks cost n+1 queries.
		DownloadItem[] bookmarks = null;

		String qryString = "SELECT bookmarkId, refeBookId, bookmarkTitle, bookmarkPoint,appVerion FROM tbBookmark";
		SQLiteDatabase db = AudioBookDbHelper.this.getWritableDatabase();

		Cursor cursor = db.rawQuery(qryString, null);

		musicUtils = new MusicUtils();

		
		if (cursor.getCount() > 0) {
			bookmarks = new DownloadItem[cursor.getCount()];
			Integer ibookmarks = 0;

			if (cursor.moveToFirst()) {
				do {
					String bookName = getBookName(Integer.valueOf(cursor
							.getInt(1)));

					bookmarks[ibookmarks] = new DownloadItem(cursor.getInt(0), cursor.getInt(1), bookName,
							cursor.getString(2),
							musicUtils.formatDuration(Long.valueOf(cursor
									.getString(3))),cursor.getInt(4));
					ibookmarks++;

				} while (cursor.moveToNext());
			}

		}
		cursor.close();
		db.close();
		return bookmarks;
	}

	public final boolean hasBookmark(Integer chapterId, Integer bookmarkPoint) {
		// The integer point is compared with the TEXT column. SQLite applies text affinity to the
		// literal, so 90000 matches a stored "90000".
		boolean status;
		db = AudioBookDbHelper.this.getReadableDatabase();
		String qryString = "SELECT * FROM tbBookmark WHERE refChapterId="
				+ chapterId + " AND bookmarkPoint=" + bookmarkPoint;
		Cursor cursor = db.rawQuery(qryString, null);

			if (cursor.getCount() > 0) {
				cursor.close();
				db.close();
				status = true;
			} else {
				cursor.close();
				db.close();
				status = false;
			}
		return status;
	}
	
	public final void deleteBookmark(Integer bookmarkId) {
		// Deletes nothing if no bookmark has this id.
		SQLiteDatabase db = AudioBookDbHelper.this.getWritableDatabase();
		db.delete("tbBookmark", "bookmarkId=" + bookmarkId, null);
		db.close();
	}

	public final Integer getBookmarkCount() {
		// Counts rows by opening a cursor over the whole table rather than running COUNT(*).
		SQLiteDatabase db = AudioBookDbHelper.this.getReadableDatabase();

		String qryString = "SELECT * FROM tbBookmark";
		Cursor cursor = db.rawQuery(qryString, null);

		Integer bookmarkCount = cursor.getCount();
		
		cursor.close();
		db.close();
		
		return bookmarkCount;
	}

	public final Integer getHighlightCount() {
		SQLiteDatabase db = AudioBookDbHelper.this.getReadableDatabase();

		String qryString = "SELECT * FROM tbHighlight";
		Cursor cursor = db.rawQuery(qryString, null);

		Integer highlightCount = cursor.getCount();

		cursor.close();
		db.close();
		
		return highlightCount;
	}

	public final DownloadTaskRecord[] getHighlights(String bookName) {
		// refchapterId matches refChapterId because SQLite column names ignore case. Each row runs
		// one getBookName and one getChapterName query.
		DownloadTaskRecord[] highlights = null;

		String qryString = "SELECT highlightId, refchapterId, refeBookId, startPoint, stopPoint,appVerion FROM tbHighlight WHERE refeBookId IN (SELECT bookId FROM tbBook WHERE bookName=?)";
		SQLiteDatabase db = AudioBookDbHelper.this.getReadableDatabase();

		Cursor cursor = db.rawQuery(qryString, new String[] { String.valueOf(bookName) });

		musicUtils = new MusicUtils();

		

		if (cursor.getCount() > 0) {
			highlights = new DownloadTaskRecord[cursor.getCount()];
			Integer ihighlights = 0;

			if (cursor.moveToFirst()) {
				do {
					String chapterBookName = getBookName(Integer
							.valueOf(cursor.getInt(2)));
					String chapterName = getChapterName(Integer
							.valueOf(cursor.getInt(1)));

					// DownloadTaskRecord receives the highlight id, chapter id, chapter name, book
					// id, book name, formatted start, formatted stop and appVerion.
					highlights[ihighlights] = new DownloadTaskRecord(cursor.getInt(0), cursor.getInt(1), chapterName, cursor
							.getInt(2), chapterBookName, musicUtils
							.formatDuration(cursor.getInt(3)), musicUtils
							.formatDuration(cursor.getInt(4)),cursor.getInt(5));
					ihighlights++;

				} while (cursor.moveToNext());
			}

		}
		cursor.close();
		db.close();
		return highlights;
	}
 
	public final DownloadTaskRecord[] getAllHighlights() {
		// Same as getHighlights but over every book, with the same two lookups per row.
		DownloadTaskRecord[] allHighlights = null;

		String qryString = "SELECT highlightId, refchapterId, refeBookId, startPoint, stopPoint,appVerion FROM tbHighlight";
		SQLiteDatabase db = AudioBookDbHelper.this.getReadableDatabase();

		Cursor cursor = db.rawQuery(qryString, null);

		musicUtils = new MusicUtils();

	
		if (cursor.getCount() > 0) {
			allHighlights = new DownloadTaskRecord[cursor.getCount()];
			Integer ihighlights = 0;

			if (cursor.moveToFirst()) {
				do {
					String bookName = getBookName(Integer
							.valueOf(cursor.getInt(2)));
					String chapterName = getChapterName(Integer
							.valueOf(cursor.getInt(1)));

					allHighlights[ihighlights] = new DownloadTaskRecord(cursor.getInt(0), cursor.getInt(1), chapterName, cursor.getInt(2),
							 bookName, musicUtils
									.formatDuration(cursor.getInt(3)),
							musicUtils.formatDuration(cursor
									.getInt(4)),cursor.getInt(5));
					ihighlights++;

				} while (cursor.moveToNext());
			}

		}
		cursor.close();
		db.close();

		return allHighlights;
	}

	public final void deleteHighlight(Integer highlightId) {
		// Deletes nothing if no highlight has this id.
		SQLiteDatabase db = AudioBookDbHelper.this.getWritableDatabase();
		db.delete("tbHighlight", "highlightId=" + highlightId, null);
		db.close();
	}

	
	public final int getChapterStatus(int chapterId){
		
		// Column index 5 is status, given the table's column order. A missing chapter returns 0,
		// the same as a chapter that is not yet downloaded.
		int status = 0;

		String qryStringBook = "select * from tbChapter where chapterId="
				+ chapterId;
		SQLiteDatabase db = AudioBookDbHelper.this.getReadableDatabase();
		Cursor cursor = db.rawQuery(qryStringBook, null);

		if (cursor.moveToFirst()) {
			do {
				status = cursor.getInt(5);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return status;
	}

	public final void insertEvent(String event_title,String event_discription,
			String event_url,String date,String venue,String time) {
		// Every call adds a new row with all values stored as text, so inserting the same event
		// twice makes duplicates. deleteAllEvents empties the table.
		db = AudioBookDbHelper.this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("event_title", event_title);
		values.put("event_discription", event_discription);
		values.put("event_url", event_url);
		values.put("event_date", date);
		values.put("event_venue", venue);
		values.put("event_time", time);

		db.insert("tbEventList", null, values);
		Log.d("DBHELPER", event_title + " is inserted into db");

	}
	public final Event[] getEvents() {
		// Event receives title, description, url, date, venue and time in that order. The result
		// is null when the table is empty.
		Event[] events=null;
		db = AudioBookDbHelper.this.getReadableDatabase();
		String qryString = "SELECT event_title,event_discription,event_url,event_date,event_venue,event_time FROM tbEventList";
		Cursor cursor = db.rawQuery(qryString, null);

		if (cursor.getCount() > 0) {
			events = new Event[cursor.getCount()];
			Integer iEvent = 0;
			if (cursor.moveToFirst()) {
				do {
					
					events[iEvent] = new Event(cursor.getString(0),cursor.getString(1),cursor.getString(2),
							cursor.getString(3),cursor.getString(4),cursor.getString(5));
					iEvent++;
				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			
		}
		return events;
	}
	
	public final void deleteAllEvents() {
		db = AudioBookDbHelper.this.getWritableDatabase();
		// A null where clause deletes every row.
		db.delete("tbEventList", null, null);
		db.close();
	}
	
	// inserts the user's purchase row, or updates its status if it already exists
	public final void savePurchase(String userId, Boolean purchaseStatus) {
		// getPurchaseUserId serves as the existence test. purchaseStatus is unboxed, so passing
		// null throws NullPointerException.
		if(getPurchaseUserId(userId)==null){
		db = AudioBookDbHelper.this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userID", userId);
		if(purchaseStatus){values.put("purchaseStatus", 1);}
		else{values.put("purchaseStatus", 0);}
		
		db.insert("tbInAppPurchase", null, values);
		db.close();

		Log.d("SUCCESS ", "Book '" + userId + "' Inserted in tbBook");}
		else{
			db = AudioBookDbHelper.this.getWritableDatabase();
			ContentValues values = new ContentValues();
			if(purchaseStatus){values.put("purchaseStatus", 1);}
			else{values.put("purchaseStatus", 0);}
			// Updates the existing row's status in place, matched by userID.
			int updatedFlag = db.update("tbInAppPurchase", values, "userID=?",
					new String[] { String.valueOf(userId) });
			if (updatedFlag > 0) {
				db.close();
			} else {
				
				db.close();
			}
			
		}
	}
	
	
	private String getPurchaseUserId( String userid) {
		// Returns the stored userID itself, non-null exactly when a row exists for it.
		String purchaseId=null;
		db = AudioBookDbHelper.this.getReadableDatabase();
		String qryString = "SELECT userID FROM tbInAppPurchase WHERE userID=?";
		Cursor cursor = db.rawQuery(qryString, new String[] { String.valueOf(userid) });

		if(cursor.getCount()!=0){
		if (cursor.moveToFirst()) {
			do {
				 purchaseId= cursor.getString(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		}
		return purchaseId;
	}
	public final boolean isPurchased(String userId) {
		// A user with no row is not purchased. Otherwise status starts at -1 and only a stored 1
		// yields true.
		boolean purchaseStatus;
		if(getPurchaseUserId(userId)==null){
			purchaseStatus=false;
		}
		else{
			
			db = AudioBookDbHelper.this.getReadableDatabase();
			int status=-1;
			String qryString = "SELECT purchaseStatus FROM tbInAppPurchase WHERE userID=?";
			
			Cursor cursor = db.rawQuery(qryString, new String[] { String.valueOf(userId) });
			if(cursor.getCount()!=0){
			if (cursor.moveToFirst()) {
				do {
					status= cursor.getInt(0);
				} while (cursor.moveToNext());
			}
			cursor.close();
			
			db.close();
			}
			if(status==1){
				purchaseStatus=true;}
			else{purchaseStatus=false;}
		}
		return purchaseStatus;
	}
	
	// position of the chapter among all chapters, 0 if not found
public final int getChapterIndex(Integer chapterId){
		
		// Scans chapters from all books in the order SQLite returns them and counts from zero. For
		// example, with ids 4, 7 and 9 and a chapterId of 9, the result is 2. A null chapterId
		// throws when intValue is called.
		int position = 0;
		db = AudioBookDbHelper.this.getReadableDatabase();
		String qryStringBook = "SELECT chapterId FROM tbChapter";
		Cursor cursor = db.rawQuery(qryStringBook, null);
		
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				Integer iChapt = 0;
				do {
					if(cursor.getInt(0)==chapterId.intValue()){
						position = iChapt;
						break;
					}
					iChapt++;
				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			
		}
		return position;
	}
}
