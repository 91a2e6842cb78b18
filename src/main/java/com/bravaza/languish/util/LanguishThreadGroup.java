package com.bravaza.languish.util;

/** 
 * All software threads are children of this ThreadGroup
 */
public class LanguishThreadGroup extends ThreadGroup
{
    private final static String SONGKONG_THREAD_GROUP = "Song Kong Thread Group";
    private static LanguishThreadGroup songkongThreadGroup = null;

    /**
     * Thread for reading output/error stream from an executed process
     */
    public static final String THREAD_STREAM_GOBBLER = "StreamGobbler";
    
    /**
     * Thread for counting files when loading songs
     */
    public static final String THREAD_LOAD_SONG_COUNTFILES = "SongLoaderCountFiles";

    /**
     * Thread for loading songs by folder
     */
    public static final String THREAD_LOAD_FOLDER_WORKER = "SongLoadFolderWorker";
    
    /**
     * Thread for reading songs
     */
    public static final String THREAD_LOAD_SONG_WORKER = "SongLoaderWorker";
    
    /**
     * Thread for saving songs
     */
    public static final String THREAD_SAVE_SONG_WORKER  = "SongSaverWorker";
    
    /**
     * For when Tagging songs individually from Musicbrainz
     */
    public static final String THREAD_TAG_FROM_MUSICBRAINZ_WORKER = "TagFromMusicbrainzWorker";

    /**
     * For when Tagging songs as a group from Musicbrainz
     */
    public static final String THREAD_TAG_GROUP_FROM_MUSICBRAINZ_WORKER = "TagGroupFromMusicbrainzWorker";

    /**
     * For when Tagging all songs within given folder from Musicbrainz
     */
    public static final String THREAD_TAG_FOLDER_FROM_MUSICBRAINZ_WORKER = "TagGroupFolderFromMusicbrainzWorker";
    
    /**
     * For when Tagging all songs within given folder from Musicbrainz
     */
    public static final String THREAD_TAG_FOLDER_FROM_MUSICBRAINZ_TWO_WORKER = "TagGroupFolderFromMusicbrainz2Worker";

    /**
     * For when Tagging songs individually for specific metadata from Musicbrainz
     */
    public static final String THREAD_TAG_METAADATA_FROM_MUSICBRAINZ_WORKER = "TagMetadataFromMusicbrainzWorker";

    /**
     * Thread for Tagging one or more songs from discogs
     */
    public static final String THREAD_TAG_FROM_DISCOGS_WORKER = "TagFromDiscogsWorker";

    /**
     * For when creating AcosuticId
     */
    public static final String THREAD_CREATE_ACOUSTICID_WORKER = "CreateAcousticIdWorker";

    /**
     * For reverting changes
     */
    public static final String THREAD_REVERT_CHANGES = "RevertChangesWorker";

    /**
     * For merging folders
     */
    public static final String THREAD_MERGE_MUSICBRAINZ_WORKER = "MergeFoldersMusicbrainz_Worker";

    /**
     * For thread that builds model file for combobox for choosing iTunes libraries
     */
    public static final String THREAD_ITUNES_MODEL_WORKER = "ITunesModelWorker";

    private LanguishThreadGroup()
    {
        super(SONGKONG_THREAD_GROUP);
    }

    /**
     *  @return the shared thread group
     */
    public static LanguishThreadGroup getInstanceOf()
    {
        if (songkongThreadGroup == null)
        {
            songkongThreadGroup = new LanguishThreadGroup();
        }
        return songkongThreadGroup;
    }

    public void uncaughtException(Thread t, Throwable e)
    {
        //Uncaught exceptions in threads are ignored
    }
}
