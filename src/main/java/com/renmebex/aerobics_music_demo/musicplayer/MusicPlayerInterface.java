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
	 * Every method can throw RemoteException when it is called through a Proxy, for example after
	 * the service process has died. Callers must handle that even for simple getters. For the
	 * service object reached in the same process, the methods are plain calls.
	 */
	public String[] getPlaylists() throws RemoteException;
	public String getCurrentTitle() throws RemoteException;
	public String getCurrentAlbum() throws RemoteException;
	public String getCurrentArtist() throws RemoteException;
	public long getDuration() throws RemoteException;
	public long getPosition() throws RemoteException;
	public boolean isPlaying() throws RemoteException;
	public boolean isPaused() throws RemoteException;
	public int getState() throws RemoteException;
	public void play() throws RemoteException;
	public void stop() throws RemoteException;
	public void pause() throws RemoteException;
	/**
	 * The argument travels as a 32-bit int, unlike the long values returned by getPosition and
	 * getDuration.
	 */
	public void seekTo(int msec) throws RemoteException;
	public void setVolume(int vol) throws RemoteException;
	/**
	 * The stub reads these arguments in declaration order: two strings, then two longs.
	 */
	public boolean addTrackSegment(String artist, String title, long start, long duration) throws RemoteException;
	public int getRepeatMode() throws RemoteException;
	public boolean isRepeating() throws RemoteException;
	public void setShuffle(boolean shuffle) throws RemoteException;
	public boolean isShuffling() throws RemoteException;
	public boolean isMuted() throws RemoteException;
	public void toggleMute() throws RemoteException;
	public int getAudioSessionId() throws RemoteException;
	public void skipNext() throws RemoteException;
	public void fastForward() throws RemoteException;
	public void rewind() throws RemoteException;
	public boolean addTrack(String artist, String title, int position) throws RemoteException;
	/**
	 * The arguments are sent as two longs followed by an int, in the order declared here.
	 */
	public boolean playSegment(long start, long end, int position) throws RemoteException;
	public int getCurrentIndex() throws RemoteException;
	public int getQueueSize() throws RemoteException;
	public boolean moveTrack(int from, int to) throws RemoteException;
	public void clearQueue() throws RemoteException;
	
    /**
     * This is the service-side base class. A service subclasses it, implements the interface
     * methods, and returns the instance from onBind. Calls from another process arrive through
     * onTransact on a Binder thread, not the main thread. The implementing methods must therefore
     * tolerate being called concurrently.
     */
    abstract class Stub extends Binder implements MusicPlayerInterface
    {
        /**
         * Both sides compare this exact string. The proxy writes it as the interface token of
         * every call, and the stub checks it with enforceInterface. A client and a service built
         * with different values will reject each other's calls, even though the Java interface has
         * a different name.
         */
        static final String INTERFACE_DESCRIPTOR = "com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerServiceInterface";

        // Transaction codes shared by the stub and the proxy
        static final int CODE_GET_PLAYLISTS = 1;
        /**
         * These numbers are the wire protocol, not just labels. A client built against one
         * numbering and a service built against another will dispatch calls to the wrong method.
         * An existing code must never be renumbered or reused; a new method takes the next unused
         * number.
         */
        static final int CODE_GET_DURATION = 2;
        static final int CODE_GET_POSITION = 3;
        static final int CODE_GET_CURRENT_TITLE = 4;
        static final int CODE_ADD_TRACK_SEGMENT = 5;
        static final int CODE_SET_VOLUME = 6;
        static final int CODE_IS_PLAYING = 7;
        static final int CODE_IS_PAUSED = 8;
        static final int CODE_PLAY = 9;
        static final int CODE_PAUSE = 10;
        static final int CODE_STOP = 11;
        static final int CODE_GET_STATE = 12;
        static final int CODE_GET_REPEAT_MODE = 13;
        static final int CODE_GET_CURRENT_INDEX = 14;
        static final int CODE_GET_QUEUE_SIZE = 15;
        static final int CODE_SEEK_TO = 16;
        static final int CODE_SKIP_NEXT = 17;
        static final int CODE_IS_REPEATING = 18;
        static final int CODE_IS_SHUFFLING = 19;
        static final int CODE_ADD_TRACK = 20;
        static final int CODE_MOVE_TRACK = 21;
        static final int CODE_PLAY_SEGMENT = 22;
        static final int CODE_CLEAR_QUEUE = 23;
        static final int CODE_GET_CURRENT_ARTIST = 24;
        static final int CODE_GET_CURRENT_ALBUM = 25;
        static final int CODE_SET_SHUFFLE = 26;
        static final int CODE_IS_MUTED = 27;
        static final int CODE_TOGGLE_MUTE = 28;
        static final int CODE_GET_AUDIO_SESSION_ID = 29;
        static final int CODE_FAST_FORWARD = 30;
        /**
         * This is the highest code in use, so the next new method would take 32. Every code must
         * stay within the Binder call range that starts at IBinder.FIRST_CALL_TRANSACTION, which
         * is 1.
         */
        static final int CODE_REWIND = 31;

        public Stub()
        {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface find it. Callers in the same process then call the methods directly
            // instead of through parcels.
            this.attachInterface(this, INTERFACE_DESCRIPTOR);
        }

        /**
         * Turns a binder received from bindService into something callable. A null binder gives
         * null. A binder living in this process gives the service object itself, so calls run on
         * the caller's thread with no copying. Any other binder is wrapped in a new Proxy.
         */
        public static MusicPlayerInterface asInterface(IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(INTERFACE_DESCRIPTOR);
            // The instanceof check guards against a local object that is registered under the same
            // descriptor but doesn't implement this interface. Such an object falls through to the
            // Proxy path.
            if (((iin != null) && (iin instanceof MusicPlayerInterface)))
            {
                return ((MusicPlayerInterface) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Each case must read arguments in exactly the order and types the matching Proxy method
         * wrote them. Parcels carry no field names, so a mismatch reads garbage rather than
         * failing. Returning true tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
            case CODE_GET_PLAYLISTS: {
            	// This check comes before any read because the interface token is the first thing
            	// in the parcel. Reading arguments first would misalign every later read.
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	String[] _result = this.getPlaylists();
            	// writeNoException puts a status header before the result. The proxy's
            	// readException consumes that header, so the two calls must stay paired and stay
            	// ahead of the payload.
            	reply.writeNoException();
            	// A null array is written in a form the proxy's createStringArray turns back into
            	// null. Callers of getPlaylists must handle a null result as well as an empty one.
            	reply.writeStringArray(_result);
            	return true;
            }
            case CODE_GET_DURATION: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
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
            case CODE_GET_CURRENT_TITLE: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	String title = this.getCurrentTitle();
            	reply.writeNoException();
            	reply.writeString(title);
            	return true;
            }
            case CODE_GET_CURRENT_ALBUM: {
                data.enforceInterface(INTERFACE_DESCRIPTOR);
                String album = this.getCurrentAlbum();
                reply.writeNoException();
                reply.writeString(album);
                return true;
            }
            case CODE_ADD_TRACK_SEGMENT: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	String artist = data.readString();
            	String title = data.readString();
            	// The two longs arrive in the order start, then duration, matching the write order
            	// in Proxy.addTrackSegment.
            	long _arg1 = data.readLong();
            	long _arg2_ = data.readLong();
            	boolean _result = this.addTrackSegment(artist, title, _arg1, _arg2_);
            	reply.writeNoException();
            	// Booleans cross the wire as an int, 1 for true and 0 for false. The reading side
            	// treats any nonzero value as true.
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_SET_VOLUME: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// The volume int is passed through unchanged. The shown code applies no range
            	// check.
            	this.setVolume(data.readInt());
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
            case CODE_IS_PAUSED: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	boolean _result = this.isPaused();
            	reply.writeNoException();
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_PLAY: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	this.play();
            	reply.writeNoException();
            	return true;
            }
            case CODE_PAUSE: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	this.pause();
            	reply.writeNoException();
            	return true;
            }
            case CODE_STOP: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	this.stop();
            	reply.writeNoException();
            	return true;
            }
            case CODE_GET_STATE: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	int _result = this.getState();
            	reply.writeNoException();
            	reply.writeInt(_result);
            	return true;
            }
            case CODE_GET_REPEAT_MODE: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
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
            case CODE_GET_QUEUE_SIZE: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	int _result = this.getQueueSize();
            	reply.writeNoException();
            	reply.writeInt(_result);
            	return true;
            }
            case CODE_SEEK_TO: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// The offset is read as a 32-bit int, so the largest value that can be sent is
            	// 2,147,483,647. In milliseconds that is about 24.8 days.
            	this.seekTo(data.readInt());
            	reply.writeNoException();
            	return true;
            }
            case CODE_SKIP_NEXT: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	this.skipNext();
            	reply.writeNoException();
            	return true;
            }
            case CODE_IS_REPEATING: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	boolean _result = this.isRepeating();
            	reply.writeNoException();
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_IS_SHUFFLING: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	boolean _result = this.isShuffling();
            	reply.writeNoException();
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_ADD_TRACK: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	String artist = data.readString();
            	String title = data.readString();
            	int idx = data.readInt();
            	boolean _result = this.addTrack(artist, title, idx);
            	reply.writeNoException();
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_MOVE_TRACK: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	int from = data.readInt();
            	int to = data.readInt();
            	boolean _result = this.moveTrack(from, to);
            	reply.writeNoException();
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_PLAY_SEGMENT: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// The wire order is long, long, int. Proxy.playSegment writes start, then its
            	// second long, then position, in that order.
            	long _arg0 = data.readLong();
            	long _arg1 = data.readLong();
            	int _arg2 = data.readInt();
            	boolean _result = this.playSegment(_arg0, _arg1, _arg2);
            	reply.writeNoException();
            	reply.writeInt(((_result) ? (1) : (0)));
            	return true;
            }
            case CODE_CLEAR_QUEUE: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	this.clearQueue();
            	reply.writeNoException();
            	return true;
            }
            case CODE_GET_CURRENT_ARTIST: {
                data.enforceInterface(INTERFACE_DESCRIPTOR);
                String artist = this.getCurrentArtist();
                reply.writeNoException();
                reply.writeString(artist);
                return true;
            }
            case CODE_SET_SHUFFLE: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	// Any nonzero int counts as true here. Only the proxy's own 1 or 0 is expected,
            	// but other values don't fail.
            	boolean shuffle = data.readInt()!=0;
            	this.setShuffle(shuffle);
            	reply.writeNoException();
            	return true;
            }
            case CODE_IS_MUTED: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	boolean muted = this.isMuted();
            	reply.writeNoException();
            	reply.writeInt(((muted) ? (1) : (0)));
            	return true;
            }
            case CODE_TOGGLE_MUTE: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	this.toggleMute();
            	reply.writeNoException();
            	return true;
            }
            case CODE_GET_AUDIO_SESSION_ID: {
            	data.enforceInterface(INTERFACE_DESCRIPTOR);
            	int session_id = this.getAudioSessionId();
            	reply.writeNoException();
            	reply.writeInt(session_id);
            	return true;
            }
            case CODE_FAST_FORWARD: {
                data.enforceInterface(INTERFACE_DESCRIPTOR);
                this.fastForward();
                reply.writeNoException();
                return true;
            }
            case CODE_REWIND: {
                data.enforceInterface(INTERFACE_DESCRIPTOR);
                this.rewind();
                reply.writeNoException();
                return true;
            }
            // This system query asks for the descriptor and carries no interface token. For that
            // reason it must not call enforceInterface.
            case IBinder.INTERFACE_TRANSACTION: {
            	reply.writeString(INTERFACE_DESCRIPTOR);
            	return true;
            }
            default:
            	// Codes not listed above, including other system transactions, go to Binder's
            	// default handling. An unknown code makes the remote transact call return false
            	// rather than throw.
            	return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * This is the client side used when the service lives in another process. Every method
         * sends a synchronous transaction with flags 0 and blocks the calling thread until the
         * service method returns. Calling these methods from a UI thread will stall it for the
         * length of the remote work.
         */
        static final class Proxy implements MusicPlayerInterface
        {
            /**
             * This is the binder obtained from the service connection. Once the service process
             * dies, every call through it throws RemoteException, usually DeadObjectException.
             */
            private IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder()
            {
                // This returns the remote binder, not the proxy. Passing it to asInterface again
                // creates a fresh Proxy rather than returning this one.
                return this.remote;
            }

            @Override
            public final String[] getPlaylists() throws RemoteException {
            	// Parcels come from a shared pool. Each one obtained here must be recycled exactly
            	// once, and must not be touched after recycling.
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String[] result;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_PLAYLISTS, data, reply, 0);
                    // readException must run before any result is read. It rethrows an exception
                    // the service side reported in the reply header. Reading the payload first
                    // would interpret that header as data.
                    reply.readException();
                    // This can be null if the service returned a null array.
                    result = reply.createStringArray();
                }
                finally
                {
                    // The finally block recycles both parcels whether transact succeeded or threw.
                    // The result has already been copied out by this point, so it stays valid
                    // after the parcels go back to the pool.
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
            public final String getCurrentTitle() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_CURRENT_TITLE, data, reply, 0);
                    reply.readException();
                    // This is null when the service returned a null title.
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
            public final String getCurrentAlbum() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_CURRENT_ALBUM, data, reply, 0);
                    reply.readException();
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
            public final String getCurrentArtist() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_CURRENT_ARTIST, data, reply, 0);
                    reply.readException();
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
            public final boolean addTrackSegment(String artist, String title, long start, long duration) throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // The write order here, artist, title, start, duration, is the contract. It
                    // must match the read order in onTransact's CODE_ADD_TRACK_SEGMENT case.
                    data.writeString(artist);
                    data.writeString(title);
                    data.writeLong(start);
                    data.writeLong(duration);
                    this.remote.transact(CODE_ADD_TRACK_SEGMENT, data, reply, 0);
                    reply.readException();
                    // This is the reverse of the stub's 1/0 encoding. Any nonzero reply counts as
                    // success.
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
            public final void setVolume(int volume) throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    data.writeInt(volume);
                    this.remote.transact(CODE_SET_VOLUME, data, reply, 0);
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
            public final boolean isPaused() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_IS_PAUSED, data, reply, 0);
                    reply.readException();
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
            public final void play() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_PLAY, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public final void stop() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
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
            public final void pause() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_PAUSE, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public final int getState() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int state;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_STATE, data, reply, 0);
                    reply.readException();
                    state = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return state;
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
            public final int getQueueSize() throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int index;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_QUEUE_SIZE, data, reply, 0);
                    reply.readException();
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
            public final void seekTo(int position) throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // Only an int can be sent. A position beyond the int range cannot be expressed
                    // through this call, even though getPosition and getDuration return longs.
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
            public final boolean isRepeating() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean repeating;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_IS_REPEATING, data, reply, 0);
                    reply.readException();
                    repeating = (0 != reply.readInt());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return repeating;
            }
            @Override
            public final boolean isShuffling() throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean shuffling;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_IS_SHUFFLING, data, reply, 0);
                    reply.readException();
                    shuffling = (0 != reply.readInt());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return shuffling;
            }
            @Override
            public final boolean addTrack(String artist, String title, int position) throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean added;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    data.writeString(artist);
                    data.writeString(title);
                    // The position int is sent after both strings. The stub reads it third.
                    data.writeInt(position);
                    this.remote.transact(CODE_ADD_TRACK, data, reply, 0);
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
            public final boolean playSegment(long start, long duration, int position) throws RemoteException
            {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean added;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // These two longs and the int must stay in this order to match the reads in
                    // the CODE_PLAY_SEGMENT case.
                    data.writeLong(start);
                    data.writeLong(duration);
                    data.writeInt(position);
                    this.remote.transact(CODE_PLAY_SEGMENT, data, reply, 0);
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
            public final void fastForward() throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_FAST_FORWARD, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void rewind() throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_REWIND, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void skipNext() throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_SKIP_NEXT, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean moveTrack(int from, int to) throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean moved;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // from is written before to. The stub reads them in the same order.
                    data.writeInt(from);
                    data.writeInt(to);
                    this.remote.transact(CODE_MOVE_TRACK, data, reply, 0);
                    reply.readException();
                    moved = (0 != reply.readInt());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return moved;
            }

            @Override
            public final void clearQueue() throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_CLEAR_QUEUE, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setShuffle(boolean shuffle) throws RemoteException {
            	Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    // The boolean is encoded as 1 or 0 because the stub reads an int and compares
                    // it with zero.
                    data.writeInt((shuffle)?1:0);
                    this.remote.transact(CODE_SET_SHUFFLE, data, reply, 0);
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
            public final void toggleMute() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_TOGGLE_MUTE, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getAudioSessionId() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int session_id;
                try
                {
                    data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
                    this.remote.transact(CODE_GET_AUDIO_SESSION_ID, data, reply, 0);
                    reply.readException();
                    session_id = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return session_id;
            }
        }
    }
}
