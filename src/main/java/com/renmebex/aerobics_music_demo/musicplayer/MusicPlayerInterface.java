/*
 * Defines a Binder IPC contract for controlling a playlist-based player that may live in the same
 * process or in another one. The interface lists the operations. Stub decodes incoming
 * transactions and dispatches them to a server-side subclass, and Proxy encodes client calls into
 * transactions. Both sides share the descriptor string and the numbered transaction codes, and for
 * each code the proxy's write order must equal the stub's read order. Every reply to a numbered
 * code starts with the no-exception header, followed by at most one result value.
 */
package com.renmebex.aerobics_music_demo.musicplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface definition for a remote music player service.
 */
public interface MusicPlayerInterface extends IInterface
{
	/**
	 * Each method declares RemoteException because a call through a Proxy goes over transact and
	 * can fail in transport, for example when the hosting process has died. When asInterface
	 * returns the local Stub, calls are plain Java calls on that object.
	 */
	public String[] getPlaybackInfo() throws RemoteException;
	/**
	 * The three String getters each return one string written with writeString, so a null value on
	 * the server side reaches the caller as null.
	 */
	public String getChapterName() throws RemoteException;
	public String getChapterPath() throws RemoteException;
	public String getChapterInfo() throws RemoteException;
	/**
	 * Durations and positions cross the wire as 64-bit longs, while the bookmark and highlight
	 * position getters below return 32-bit ints.
	 */
	public long getDuration() throws RemoteException;
	public long getPosition() throws RemoteException;
	public boolean isPlaying() throws RemoteException;
	/**
	 * Unlike pause, resume reports a boolean, carried in the reply as the int 1 or 0.
	 */
	public boolean resume() throws RemoteException;
	public int getBookmarkPosition() throws RemoteException;
	/**
	 * cycleRepeatMode and toggleRepeatOne send only the interface token and return nothing, so a
	 * caller that needs the mode afterwards must make a separate getRepeatMode call.
	 */
	public void cycleRepeatMode() throws RemoteException;
	public void toggleRepeatOne() throws RemoteException;
	public void pause() throws RemoteException;
	/**
	 * The argument travels as a single int. The Proxy names it position, and only its place in the
	 * parcel matters, not the name.
	 */
	public void seekTo(int msec) throws RemoteException;
	public void playChapterAt(int index) throws RemoteException;
	/**
	 * Sent as two strings then two longs. Either string may be null, since writeString and
	 * readString carry null across.
	 */
	public boolean loadPlaylist(String bookName, String chapterName, long bookmark, long highlight) throws RemoteException;
	public int getRepeatMode() throws RemoteException;
	public boolean isPlaylistLoaded() throws RemoteException;
	/**
	 * The flag is encoded as an int, 1 for true and 0 for false, and the server decodes any
	 * nonzero value as true.
	 */
	public void setMuted(boolean muted) throws RemoteException;
	public boolean isTrackActive() throws RemoteException;
	public boolean isMuted() throws RemoteException;
	public void applyVolume() throws RemoteException;
	public int getHighlightPosition() throws RemoteException;
	public void stop() throws RemoteException;
	public void nextChapter() throws RemoteException;
	public void previousChapter() throws RemoteException;
	/**
	 * Its position is an int, while loadPlaylist takes its bookmark as a long, so the two calls do
	 * not share a wire layout.
	 */
	public boolean playBookmark(String bookName, String chapterName, int position) throws RemoteException;
	/**
	 * Two longs followed by the index int, in the order noted in both the Stub and the Proxy.
	 */
	public boolean addHighlight(long start, long stop, int index) throws RemoteException;
	public int getCurrentIndex() throws RemoteException;
	public int getCurrentChapterId() throws RemoteException;
	/**
	 * Two ints, position first, then index. Swapping the arguments at a call site is not caught by
	 * the compiler, since both are int.
	 */
	public boolean addBookmark(int position, int index) throws RemoteException;
	/**
	 * Carries no arguments and no result, yet the Proxy still waits for the reply and rethrows any
	 * exception the server reports.
	 */
	public void clearPlaylist() throws RemoteException;
	
    /**
     * Server half of the contract. It is abstract because it leaves the interface methods
     * unimplemented. A server subclasses it and fills in the methods, and the subclass instance is
     * itself the IBinder. onTransact turns each incoming code into a call on those methods.
     */
    abstract class Stub extends Binder implements MusicPlayerInterface
    {
        /**
         * Every Proxy call writes this string first as the interface token, every numbered case
         * checks it with enforceInterface, and the constructor registers the local object under
         * it. Both ends must hold the same string, or each call fails the check and throws
         * SecurityException.
         */
        static final String INTERFACE_DESCRIPTOR = "com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerServiceInterface";

        // Transaction codes shared by the stub and the proxy
        static final int CODE_GET_PLAYBACK_INFO = 1;
        /**
         * The codes start at 1, inside the range Binder leaves for user calls between
         * FIRST_CALL_TRANSACTION and LAST_CALL_TRANSACTION, so they do not clash with framework
         * codes such as INTERFACE_TRANSACTION.
         */
        static final int CODE_GET_DURATION = 2;
        static final int CODE_GET_POSITION = 3;
        static final int CODE_GET_CHAPTER_NAME = 4;
        /**
         * The numbering does not follow the order of the interface's methods, and nothing relies
         * on it doing so. What matters is that each Proxy method sends the same code its
         * onTransact case handles.
         */
        static final int CODE_LOAD_PLAYLIST = 5;
        static final int CODE_PLAY_CHAPTER_AT = 6;
        static final int CODE_IS_PLAYING = 7;
        static final int CODE_RESUME = 8;
        static final int CODE_CYCLE_REPEAT_MODE = 9;
        static final int CODE_PAUSE = 10;
        static final int CODE_TOGGLE_REPEAT_ONE = 11;
        static final int CODE_GET_BOOKMARK_POSITION = 12;
        static final int CODE_GET_REPEAT_MODE = 13;
        static final int CODE_GET_CURRENT_INDEX = 14;
        static final int CODE_GET_CURRENT_CHAPTER_ID = 15;
        static final int CODE_SEEK_TO = 16;
        static final int CODE_STOP = 17;
        static final int CODE_IS_PLAYLIST_LOADED = 18;
        static final int CODE_IS_TRACK_ACTIVE = 19;
        static final int CODE_PLAY_BOOKMARK = 20;
        static final int CODE_ADD_BOOKMARK = 21;
        static final int CODE_ADD_HIGHLIGHT = 22;
        static final int CODE_CLEAR_PLAYLIST = 23;
        /**
         * All of these values appear as case labels in onTransact, so giving two codes the same
         * number is rejected at compile time rather than routing one call to the wrong method.
         */
        static final int CODE_GET_CHAPTER_INFO = 24;
        static final int CODE_GET_CHAPTER_PATH = 25;
        static final int CODE_SET_MUTED = 26;
        static final int CODE_IS_MUTED = 27;
        static final int CODE_APPLY_VOLUME = 28;
        static final int CODE_GET_HIGHLIGHT_POSITION = 29;
        static final int CODE_NEXT_CHAPTER = 30;
        /**
         * 31 is the highest code in use. A new operation needs an unused value, a case in
         * onTransact, and a Proxy method that sends it, with the argument write order equal to the
         * case's read order.
         */
        static final int CODE_PREVIOUS_CHAPTER = 31;

        /**
         * attachInterface records this object under the descriptor, so queryLocalInterface on the
         * same binder returns it. Without this call, asInterface would wrap even an in-process
         * Stub in a Proxy, and every call would be marshalled through parcels.
         */
        public Stub()
        {
            this.attachInterface(this, INTERFACE_DESCRIPTOR);
        }

        /**
         * Turns a binder handed to a client into a usable interface. Null gives null, a binder
         * owned by this process gives the Stub subclass itself, and any other binder gives a fresh
         * Proxy that forwards each call through transact.
         */
        public static MusicPlayerInterface asInterface(IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            // queryLocalInterface yields an object only when the binder lives in this process and
            // had an interface attached under this exact descriptor. For a binder from another
            // process it returns null.
            IInterface iin = obj.queryLocalInterface(INTERFACE_DESCRIPTOR);
            // The instanceof test keeps the cast from failing when some other object was attached
            // under the same descriptor. Such a binder falls through to the Proxy path.
            if (((iin != null) && (iin instanceof MusicPlayerInterface)))
            {
                return ((MusicPlayerInterface) iin);
            }
            // A new Proxy is created on every call and nothing is cached, so two calls with the
            // same remote binder return two distinct Proxy objects sharing that binder.
            return new Proxy(obj);
        }

        /**
         * The Stub is the Binder, so it hands out itself. A Proxy instead returns the remote
         * handle it wraps.
         */
        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Every numbered case follows one sequence: check the token, read arguments in the Proxy's
         * write order, call the abstract method on this, write the no-exception header, then write
         * at most one result. When reached from another process this runs on a Binder thread, so
         * implementations may be entered from a thread other than the main one.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
            case CODE_GET_PLAYBACK_INFO: {
            	// enforceInterface consumes the token the Proxy wrote first and throws
            	// SecurityException on a mismatch. It has to come before any argument read because
            	// the token sits at the front of the parcel.
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	String[] _result = this.getPlaybackInfo();
            	// The header has to come before the result because Proxy.getPlaybackInfo calls
            	// readException first and only then reads the array.
            	reply.writeNoException();
            	// A null array is written in a form the proxy's createStringArray turns back into
            	// null. Callers of getPlaybackInfo must handle a null result as well as an empty one.
            	reply.writeStringArray(_result);
            	// Returning true marks the code as handled. Within this switch, only the default
            	// branch can yield false.
            	return true;
            }
            case CODE_GET_DURATION: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// The duration is written as a long to match the readLong in Proxy.getDuration.
            	// Writing an int instead would leave the two sides disagreeing on the reply
            	// layout.
            	long duration = this.getDuration();
            	reply.writeNoException();
            	reply.writeLong(duration);
            	return true;
            }
            case CODE_GET_POSITION: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	long position = this.getPosition();
            	reply.writeNoException();
            	reply.writeLong(position);
            	return true;
            }
            case CODE_GET_CHAPTER_NAME: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// writeString accepts null, so a null chapter name from the implementation arrives
            	// at the proxy as null rather than as an empty string.
            	String title = this.getChapterName();
            	reply.writeNoException();
            	reply.writeString(title);
            	return true;
            }
            case CODE_GET_CHAPTER_PATH: {
                data.enforceInterface(INTERFACE_DESCRIPTOR);
                // The path getter has the same shape as the name getter: no arguments, one string
                // in the reply.
                String path = this.getChapterPath();
                reply.writeNoException();
                reply.writeString(path);
                return true;
            }
            case CODE_LOAD_PLAYLIST: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// Either string may be null, because readString returns null for a value the proxy
            	// wrote as null.
            	String bookName = data.readString();
            	String chapterName = data.readString();
            	// The two longs arrive in the order bookmark, then highlight, matching the write
            	// order in Proxy.loadPlaylist.
            	long bookmark = data.readLong();
            	long highlight = data.readLong();
            	boolean _result = this.loadPlaylist(bookName, chapterName, bookmark, highlight);
            	reply.writeNoException();
            	// Booleans travel as ints: true becomes 1 and false becomes 0, and the proxy
            	// treats any nonzero value as true.
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_PLAY_CHAPTER_AT: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// The index int is passed through unchanged, with no range check.
            	this.playChapterAt(data.readInt());
            	// A void operation still writes the header, so the Proxy's readException has
            	// something to consume. The client call returns only after the server method has
            	// finished.
            	reply.writeNoException();
            	return true;
            }
            case CODE_IS_PLAYING: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	boolean _result = this.isPlaying();
            	reply.writeNoException();
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_RESUME: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// resume returns its boolean the same way as the query methods, as 1 or 0.
            	boolean _result = this.resume();
            	reply.writeNoException();
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_CYCLE_REPEAT_MODE: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// No arguments are read for this code, because the parcel holds only the interface
            	// token.
            	this.cycleRepeatMode();
            	reply.writeNoException();
            	return true;
            }
            case CODE_PAUSE: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	this.pause();
            	reply.writeNoException();
            	return true;
            }
            case CODE_TOGGLE_REPEAT_ONE: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	this.toggleRepeatOne();
            	reply.writeNoException();
            	return true;
            }
            case CODE_GET_BOOKMARK_POSITION: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// Ints are written directly with no sign or range adjustment, so a negative value
            	// from the implementation reaches the caller unchanged.
            	int _result = this.getBookmarkPosition();
            	reply.writeNoException();
            	reply.writeInt(_result);
            	return true;
            }
            case CODE_GET_REPEAT_MODE: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// The repeat mode is passed as a raw int, and the Stub neither validates nor maps
            	// it.
            	int _result = this.getRepeatMode();
            	reply.writeNoException();
            	reply.writeInt(_result);
            	return true;
            }
            case CODE_GET_CURRENT_INDEX: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	int _result = this.getCurrentIndex();
            	reply.writeNoException();
            	reply.writeInt(_result);
            	return true;
            }
            case CODE_GET_CURRENT_CHAPTER_ID: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// The chapter id and the current index are separate codes and separate values, and
            	// the Stub does not derive one from the other.
            	int _result = this.getCurrentChapterId();
            	reply.writeNoException();
            	reply.writeInt(_result);
            	return true;
            }
            case CODE_SEEK_TO: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// The single int argument is read inline and passed straight to seekTo, so its
            	// meaning is set entirely by the implementation.
            	this.seekTo(data.readInt());
            	reply.writeNoException();
            	return true;
            }
            case CODE_STOP: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	this.stop();
            	reply.writeNoException();
            	return true;
            }
            case CODE_IS_PLAYLIST_LOADED: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	boolean _result = this.isPlaylistLoaded();
            	reply.writeNoException();
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_IS_TRACK_ACTIVE: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	boolean _result = this.isTrackActive();
            	reply.writeNoException();
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_PLAY_BOOKMARK: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// The read order is string, string, int, matching the writes in
            	// Proxy.playBookmark. The position here is an int, unlike the long bookmark in
            	// CODE_LOAD_PLAYLIST.
            	String bookName = data.readString();
            	String chapterName = data.readString();
            	int position = data.readInt();
            	boolean _result = this.playBookmark(bookName, chapterName, position);
            	reply.writeNoException();
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_ADD_BOOKMARK: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// Both arguments are ints, so reading them in the other order would compile and
            	// run but hand each value to the wrong parameter.
            	int position = data.readInt();
            	int index = data.readInt();
            	boolean _result = this.addBookmark(position, index);
            	reply.writeNoException();
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_ADD_HIGHLIGHT: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// The wire order is long, long, int. Proxy.addHighlight writes start, then its
            	// second long, then index, in that order.
            	long start = data.readLong();
            	long stop = data.readLong();
            	int index = data.readInt();
            	boolean _result = this.addHighlight(start, stop, index);
            	reply.writeNoException();
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_CLEAR_PLAYLIST: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// clearPlaylist takes nothing and returns nothing, so the reply is just the
            	// header.
            	this.clearPlaylist();
            	reply.writeNoException();
            	return true;
            }
            case CODE_GET_CHAPTER_INFO: {
                data.enforceInterface(INTERFACE_DESCRIPTOR);
                // Written with writeString like the other string getters, so null passes through
                // as null.
                String info = this.getChapterInfo();
                reply.writeNoException();
                reply.writeString(info);
                return true;
            }
            case CODE_SET_MUTED: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// Any nonzero int counts as true. Proxy.setMuted only ever sends 1 or 0, so the
            	// two sides agree for every boolean.
            	boolean muted = data.readInt()!=0;
            	this.setMuted(muted);
            	reply.writeNoException();
            	return true;
            }
            case CODE_IS_MUTED: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// The mute state goes back as 1 or 0, and Proxy.isMuted turns it back into a
            	// boolean.
            	boolean muted = this.isMuted();
            	reply.writeNoException();
            	reply.writeInt(((muted) ? (1) : (0)));
            	return true;
            }
            case CODE_APPLY_VOLUME: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// No arguments cross the wire for this code, so anything applyVolume depends on
            	// must already be on the server side.
            	this.applyVolume();
            	reply.writeNoException();
            	return true;
            }
            case CODE_GET_HIGHLIGHT_POSITION: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// The highlight position is an int reply, like the bookmark position.
            	int position = this.getHighlightPosition();
            	reply.writeNoException();
            	reply.writeInt(position);
            	return true;
            }
            case CODE_NEXT_CHAPTER: {
                data.enforceInterface(INTERFACE_DESCRIPTOR);
                // nextChapter and previousChapter are plain void codes: the token comes in and the
                // header goes out.
                this.nextChapter();
                reply.writeNoException();
                return true;
            }
            case CODE_PREVIOUS_CHAPTER: {
                data.enforceInterface(INTERFACE_DESCRIPTOR);
                this.previousChapter();
                reply.writeNoException();
                return true;
            }
            // A framework query for the descriptor. It skips enforceInterface and writeNoException
            // because the reply is read by Binder itself, not by a Proxy method, and must hold
            // only the string.
            case IBinder.INTERFACE_TRANSACTION: {
            	reply.writeString(INTERFACE_DESCRIPTOR);
            	return true;
            }
            default:
            	// Codes not listed here go to Binder's own onTransact, which handles framework
            	// codes and returns false for anything it does not recognise.
            	return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client half of the contract. Each method borrows two parcels, writes the token and its
         * arguments, sends them with transact, then reads the header and the result. Both parcels
         * are returned in finally, so a RemoteException still leaves nothing checked out of the
         * pool.
         */
        static final class Proxy implements MusicPlayerInterface
        {
            /**
             * Handle to the server's binder. It is set only by the constructor and used for every
             * transact call.
             */
            private IBinder remote;

            /**
             * Package-private, so it is created through asInterface when the binder is not local
             * to this process.
             */
            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            /**
             * Returns the wrapped handle rather than this, so passing the result on hands over the
             * server's binder, not the Proxy.
             */
            @Override
            public final IBinder asBinder()
            {
                return this.remote;
            }

            @Override
            public final String[] getPlaybackInfo() throws RemoteException {
            	// Parcel.obtain draws from a shared pool. Both parcels go back through the recycle
            	// calls in finally, whether transact succeeds or throws.
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String[] result;
                try
                {
                    // The token must be the first thing written, because the stub's
                    // enforceInterface reads it before anything else.
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // Flags 0 makes this a synchronous call: transact blocks until the server has
                    // replied. It throws RemoteException if the server process can no longer be
                    // reached.
                    this.remote.transact(CODE_GET_PLAYBACK_INFO, data, reply, 0);
                    // readException rethrows an exception the server wrote into the reply. In the
                    // normal case it just consumes the no-exception header, so the next read lands
                    // on the result.
                    reply.readException();
                    // The array is copied out of the reply here, before the finally block recycles
                    // the parcel, because a recycled parcel must not be read.
                    result = reply.createStringArray();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final long getDuration() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                long result;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_DURATION, data, reply, 0);
                    reply.readException();
                    // readLong matches the writeLong in the stub's CODE_GET_DURATION case.
                    result = reply.readLong();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override
            public final long getPosition() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                long result;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_POSITION, data, reply, 0);
                    reply.readException();
                    // The position is read the same way as the duration, as a 64-bit long.
                    result = reply.readLong();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override
            public final String getChapterName() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_CHAPTER_NAME, data, reply, 0);
                    reply.readException();
                    // readString can return null, so callers of getChapterName must allow for it.
                    result = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final String getChapterPath() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_CHAPTER_PATH, data, reply, 0);
                    reply.readException();
                    // The same null rule holds for the path: a null written by the stub comes back
                    // as null.
                    result = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final String getChapterInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_CHAPTER_INFO, data, reply, 0);
                    reply.readException();
                    // Chapter info is likewise one nullable string.
                    result = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final boolean loadPlaylist(String bookName, String chapterName, long bookmark, long highlight) throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // The write order here, bookName, chapterName, bookmark, highlight, is the
                    // contract. It must match the read order in onTransact's CODE_LOAD_PLAYLIST case.
                    data.writeString(bookName);
                    data.writeString(chapterName);
                    data.writeLong(bookmark);
                    data.writeLong(highlight);
                    this.remote.transact(CODE_LOAD_PLAYLIST, data, reply, 0);
                    reply.readException();
                    // The stub writes 1 or 0, and comparing with 0 turns any nonzero int into
                    // true.
                    result = (0 != reply.readInt());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override
            public final void playChapterAt(int index) throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // The index goes out as the only argument after the token.
                    data.writeInt(index);
                    this.remote.transact(CODE_PLAY_CHAPTER_AT, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public final boolean isPlaying() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_IS_PLAYING, data, reply, 0);
                    reply.readException();
                    // Uses the same 1-or-0 decoding as every boolean reply in this class.
                    result = (0 != reply.readInt());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            @Override
            public final boolean resume() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_RESUME, data, reply, 0);
                    reply.readException();
                    // The result is the server's boolean. A RemoteException from transact or
                    // readException propagates instead of turning into a false value.
                    result = (0 != reply.readInt());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final void cycleRepeatMode() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // Even without a result, readException is called so that an exception raised
                    // by the server reaches the caller instead of being dropped.
                    this.remote.transact(CODE_CYCLE_REPEAT_MODE, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public final void toggleRepeatOne() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_TOGGLE_REPEAT_ONE, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public final void pause() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_PAUSE, data, reply, 0);
                    // pause returns nothing, and the call completes only once the server has
                    // replied.
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public final int getBookmarkPosition() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int position;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_BOOKMARK_POSITION, data, reply, 0);
                    reply.readException();
                    // The int is read back unchanged, with no unit or range conversion on the
                    // client side.
                    position = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return position;
            }
            @Override
            public final int getRepeatMode() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int mode;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_REPEAT_MODE, data, reply, 0);
                    reply.readException();
                    // The mode is returned as the raw int the server wrote.
                    mode = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return mode;
            }
            @Override
            public final int getCurrentIndex() throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int index;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_CURRENT_INDEX, data, reply, 0);
                    reply.readException();
                    // The current index and the chapter id come from separate transactions, so two
                    // consecutive calls may observe different server states.
                    index = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return index;
            }
            @Override
            public final int getCurrentChapterId() throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int chapterId;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_CURRENT_CHAPTER_ID, data, reply, 0);
                    reply.readException();
                    chapterId = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return chapterId;
            }

            @Override
            public final void seekTo(int position) throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // The argument is written as an int, so a position beyond the int range cannot
                    // be expressed through this call, even though getPosition and getDuration
                    // return longs.
                    data.writeInt(position);
                    this.remote.transact(CODE_SEEK_TO, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public final boolean isPlaylistLoaded() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean loaded;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_IS_PLAYLIST_LOADED, data, reply, 0);
                    reply.readException();
                    // Decoded as loaded whenever the server sent a nonzero int.
                    loaded = (0 != reply.readInt());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return loaded;
            }
            @Override
            public final boolean isTrackActive() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean active;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_IS_TRACK_ACTIVE, data, reply, 0);
                    reply.readException();
                    active = (0 != reply.readInt());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return active;
            }
            @Override
            public final boolean playBookmark(String bookName, String chapterName, int position) throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean started;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // Written as string, string, int, the order in which the CODE_PLAY_BOOKMARK
                    // case reads them. writeString allows null names.
                    data.writeString(bookName);
                    data.writeString(chapterName);
                    data.writeInt(position);
                    this.remote.transact(CODE_PLAY_BOOKMARK, data, reply, 0);
                    reply.readException();
                    // True only when the server returned a nonzero int.
                    started = (0 != reply.readInt());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return started;
            }
            @Override
            public final boolean addHighlight(long start, long stop, int index) throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean added;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // These two longs and the int must stay in this order to match the reads in
                    // the CODE_ADD_HIGHLIGHT case.
                    data.writeLong(start);
                    data.writeLong(stop);
                    data.writeInt(index);
                    this.remote.transact(CODE_ADD_HIGHLIGHT, data, reply, 0);
                    reply.readException();
                    added = (0 != reply.readInt());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return added;
            }

            @Override
            public final void nextChapter() throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // No arguments follow the token, and the stub's CODE_NEXT_CHAPTER case reads
                    // none.
                    this.remote.transact(CODE_NEXT_CHAPTER, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void previousChapter() throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // Mirrors nextChapter with its own code. Swapping the two codes would reverse
                    // the direction without any error being raised.
                    this.remote.transact(CODE_PREVIOUS_CHAPTER, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void stop() throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // stop sends no data, and the reply carries only the header.
                    this.remote.transact(CODE_STOP, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean addBookmark(int position, int index) throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean added;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // The position is written before the index. The stub reads them in the same order.
                    data.writeInt(position);
                    data.writeInt(index);
                    this.remote.transact(CODE_ADD_BOOKMARK, data, reply, 0);
                    reply.readException();
                    // The boolean reply carries the server's answer. Failures in transport throw
                    // instead of yielding false.
                    added = (0 != reply.readInt());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return added;
            }

            @Override
            public final void clearPlaylist() throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // clearPlaylist waits for the server's reply like every other call here, since
                    // no one-way flag is set.
                    this.remote.transact(CODE_CLEAR_PLAYLIST, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setMuted(boolean muted) throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // The boolean becomes 1 or 0, which the stub's CODE_SET_MUTED case reads back
                    // with a nonzero test.
                    data.writeInt((muted)?1:0);
                    this.remote.transact(CODE_SET_MUTED, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isMuted() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean muted;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_IS_MUTED, data, reply, 0);
                    reply.readException();
                    // Decoded with the same nonzero test the server side uses for setMuted.
                    muted = (0 != reply.readInt());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return muted;
            }

            @Override
            public final void applyVolume() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // applyVolume sends only the token, so there is no volume value in the parcel.
                    this.remote.transact(CODE_APPLY_VOLUME, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getHighlightPosition() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int position;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_HIGHLIGHT_POSITION, data, reply, 0);
                    reply.readException();
                    // Returned as an int, whereas addHighlight sends its start as a long.
                    position = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                // The value is returned after finally has recycled both parcels, which works
                // because it was already copied into a local.
                return position;
            }
        }
    }
}
