/*
 * Defines and maintains the SQLite schema in settings.db that holds the app's settings. It covers
 * three renderer tables (renderers, menual_renderers and demo_renderers), per-renderer button,
 * zone and other setup tables, playlists with their contents, and model patterns. onCreate builds
 * every table at the version 5 layout when the file is first made. onUpgrade brings an older file
 * forward by adding the columns each later version introduced. Both methods take table and column
 * names from the nested constant holders, so renaming a constant there changes every statement
 * that uses it.
 */
package com.zendanor.remoteapp.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendanor.remoteapp.LogUtil;

/**
 * データベースの生成および管理を行うクラス
 * 設定値を保存するテーブルを管理するので、Settingに関するClassのみ参照する
 * 変更された場合は onUpgrade() が呼ばれ、バージョン変更されたテーブルに応じて
 * 更新作業を行う
 *
 */
class SettingDatabaseHelper extends SQLiteOpenHelper {

    /**
     * データベース名
     */
    private static final String DATABASE_NAME = "settings.db";

    /**
     * データベースバージョン
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * The one shared helper. The first getInstance call builds it from that call's Context, and
     * every later call returns it.
     */
    private static SettingDatabaseHelper mSettingDatabaseHelper = null;

    /**
     * コンストラクタ
     */
    public SettingDatabaseHelper(Context context) {
        // Null selects the default cursor factory. SQLiteOpenHelper compares DATABASE_VERSION with
        // the version stored in settings.db. A missing file leads to onCreate and a lower stored
        // version leads to onUpgrade, so the constant must rise whenever onUpgrade gains a step.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lazy singleton. Only the very first call uses its Context argument; later calls get the same
     * helper whatever Context they pass.
     */
    static SettingDatabaseHelper getInstance(Context context) {
        if (mSettingDatabaseHelper == null) {
            mSettingDatabaseHelper = new SettingDatabaseHelper(context);
        }
        // Each caller receives this same object, so they all work through one helper for
        // settings.db.
        return mSettingDatabaseHelper;
    }

    /**
     * onCreate
     * テーブルを生成する
     *
     * ■RENDERERS
     * リスト表示するRendererのUDN情報
     * およびレンダラーの状態を取得する情報
     * プリムキーは _id
     *
     * ■MENUAL_RENDERERS
     * IPアドレスを直接入力するときに使用するRenderer
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // This runs only when settings.db does not exist yet, and no onUpgrade follows it. Every
        // CREATE here must therefore already contain the full version 5 columns, including each
        // column onUpgrade adds, or fresh and upgraded installs would differ. All nine tables use
        // an AUTOINCREMENT _id key. Columns declared NOT NULL without a DEFAULT, such as udn,
        // friendly_name or mac_address, must be supplied by every insert or SQLite rejects the
        // row. menual_renderers allows a null ip_address and has no used_order. demo_renderers has
        // no address or capability columns but requires model_name and pattern.
        LogUtil.d("Bootstrapping database");

        // renderer情報
        database.execSQL("CREATE TABLE " + Tables.Renderers + " ("
                + RendererColumns.Id +                  " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RendererColumns.Udn +                 " TEXT NOT NULL, "
                + RendererColumns.FriendlyName +        " TEXT NOT NULL, "
                + RendererColumns.ModelName +           " TEXT, "
                + RealRendererColumns.InducingId +      " INTEGER NOT NULL, "
                + RealRendererColumns.ControlJudge +    " INTEGER NOT NULL, "
                + RealRendererColumns.IpAddress +       " TEXT NOT NULL, "
                + RealRendererColumns.MacAddress +      " TEXT NOT NULL, "
                + RealRendererColumns.ProtocolSupport + " TEXT, "
                + RealRendererColumns.IsAvailableSeek + " INTEGER NOT NULL, "
                + RealRendererColumns.IsAvailablePause +" INTEGER NOT NULL, "
                + RealRendererColumns.IsAvailableVolume+" INTEGER NOT NULL, "
                + Renderers.UsedOrder +                 " INTEGER NOT NULL DEFAULT 0,"
                + RealRendererColumns.MaxVolume +       " TEXT,"
                + RealRendererColumns.AmpVolumeDisp +   " INTEGER NOT NULL DEFAULT 1,"
                + RealRendererColumns.Location +    	" TEXT,"
                + RealRendererColumns.DeviceInfoXml +   " TEXT,"
                + RealRendererColumns.DescriptionModelName + " TEXT,"
                + RealRendererColumns.Manufacturer +    " TEXT"
                + ");");

        // menual renderer情報
        database.execSQL("CREATE TABLE " + Tables.MenualRenderers + " ("
                + RendererColumns.Id +                  " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RendererColumns.Udn +                 " TEXT NOT NULL, "
                + RendererColumns.FriendlyName +        " TEXT NOT NULL, "
                + RendererColumns.ModelName +           " TEXT, "
                + RealRendererColumns.InducingId +      " INTEGER NOT NULL, "
                + RealRendererColumns.ControlJudge +    " INTEGER NOT NULL, "
                + RealRendererColumns.IpAddress +       " TEXT, "
                + RealRendererColumns.MacAddress +      " TEXT NOT NULL, "
                + RealRendererColumns.ProtocolSupport + " TEXT, "
                + RealRendererColumns.IsAvailableSeek + " INTEGER NOT NULL, "
                + RealRendererColumns.IsAvailablePause +" INTEGER NOT NULL, "
                + RealRendererColumns.IsAvailableVolume+" INTEGER NOT NULL, "
                + RealRendererColumns.MaxVolume +       " TEXT,"
                + RealRendererColumns.AmpVolumeDisp +   " INTEGER NOT NULL DEFAULT 1,"
                + RealRendererColumns.Location +        " TEXT,"
                + RealRendererColumns.DeviceInfoXml +   " TEXT,"
                + RealRendererColumns.DescriptionModelName + " TEXT,"
                + RealRendererColumns.Manufacturer +    " TEXT"
                + ");");

        // button setup
        database.execSQL("CREATE TABLE " + Tables.ButtonSetup + " ("
                + ButtonSetup.Id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ButtonSetup.RendererId + " INTEGER NOT NULL, "
                + ButtonSetup.RendererModelName + " TEXT, "
                + ButtonSetup.Zone  + " INTEGER NOT NULL DEFAULT 1, "
                + ButtonSetup.ButtonCount + " INTEGER NOT NULL, "
                + ButtonSetup.Button1 + " TEXT, "
                + ButtonSetup.Button2 + " TEXT, "
                + ButtonSetup.Button3 + " TEXT, "
                + ButtonSetup.Button4 + " TEXT, "
                + ButtonSetup.Button5 + " TEXT, "
                + ButtonSetup.Button6 + " TEXT, "
                + ButtonSetup.Button7 + " TEXT, "
                + ButtonSetup.Button8 + " TEXT, "
                + ButtonSetup.Category1 + " INTEGER, "
                + ButtonSetup.Category2 + " INTEGER, "
                + ButtonSetup.Category3 + " INTEGER, "
                + ButtonSetup.Category4 + " INTEGER, "
                + ButtonSetup.Category5 + " INTEGER, "
                + ButtonSetup.Category6 + " INTEGER, "
                + ButtonSetup.Category7 + " INTEGER, "
                + ButtonSetup.Category8 + " INTEGER"
                + ");");

        // zone setup
        database.execSQL("CREATE TABLE " + Tables.ZoneSetup + " ("
                + ZoneSetup.Id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ZoneSetup.RendererId + " INTEGER NOT NULL, "
                + ZoneSetup.RendererModelName + " TEXT, "
                + ZoneSetup.HomeScreen + " INTEGER NOT NULL DEFAULT 0, "
                + ZoneSetup.MainZoneDisp + " INTEGER NOT NULL DEFAULT 2, "
                + ZoneSetup.Zone2Disp + " INTEGER, "
                + ZoneSetup.Zone3Disp + " INTEGER, "
                + ZoneSetup.Zone4Disp + " INTEGER"
                + ");");

        // others setup
        database.execSQL("CREATE TABLE " + Tables.OthersSetup + " ("
                + OthersSetup.Id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + OthersSetup.RendererId + " INTEGER NOT NULL, "
                + OthersSetup.RendererModelName + " TEXT, "
                + OthersSetup.MaxVolume + " INTEGER, "
                + OthersSetup.BdCode + " INTEGER, "
                + OthersSetup.AmpVolumeDisp + " INTEGER NOT NULL DEFAULT 1"
                + ");");

        // プレイリスト情報
        // isDemo:1の時はデモ用のプレイリスト
        database.execSQL("CREATE TABLE "+ Tables.Playlists + " ("
                + Playlists.Id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Playlists.Title + " TEXT NOT NULL, "
                + Playlists.isDemo + " INTEGER NOT NULL DEFAULT 0"
                + ");");

        // コンテンツ情報
        database.execSQL("CREATE TABLE " + Tables.Contents + " ("
                + Contents.Id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Contents.PlaylistId + " INTEGER NOT NULL, "
                + Contents.ObjectId + " TEXT NOT NULL, "
                + Contents.Title + " TEXT NOT NULL, "
                + Contents.AlbumName + " TEXT, "
                + Contents.ArtistName + " TEXT, "
                + Contents.TotalTime + " INTEGER, "
                + Contents.TrackNumber + " INTEGER, "
                + Contents.ArtworkUri + " TEXT, "
                + Contents.Extension + " TEXT, "
                + Contents.Thumbnail + " BLOB, "
                + Contents.ServerUdn + " TEXT NOT NULL, "
                + Contents.RegisterOrder + " INTEGER NOT NULL"
                + ");");

        // モデル情報
        database.execSQL("CREATE TABLE " + Tables.ModelInfos + " ("
                + ModelInfos.Id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ModelInfos.ModelName + " TEXT NOT NULL, "
                + ModelInfos.Pattern + " INTEGER NOT NULL"
                + ");");

        // デモ用レンダラー情報
        database.execSQL("CREATE TABLE " + Tables.DemoRenderers + " ("
                + RendererColumns.Id +                  " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RendererColumns.Udn +                 " TEXT NOT NULL, "
                + RendererColumns.FriendlyName +        " TEXT NOT NULL, "
                + RendererColumns.ModelName +           " TEXT NOT NULL, "
                + DemoRenderers.Pattern +               " INTEGER NOT NULL, "
                + RealRendererColumns.MaxVolume +       " TEXT,"
                + RealRendererColumns.Location +        " TEXT,"
                + RealRendererColumns.DeviceInfoXml +   " TEXT,"
                + RealRendererColumns.DescriptionModelName + " TEXT,"
                + RealRendererColumns.Manufacturer +    " TEXT,"
                + RealRendererColumns.AmpVolumeDisp +   " INTEGER NOT NULL DEFAULT 1"
                + ");");
    }

    /**
     * データベース更新時にカラムを追加
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The blocks are not exclusive: an old file runs every block from its own version upward,
        // in order. Example: oldVersion 3 skips the first two blocks, adds manufacturer, then adds
        // amp_volume_disp. A new schema version needs a new block here, the same columns in
        // onCreate and a higher DATABASE_VERSION.
        if (oldVersion <= 1) {
            // Files at version 1 or older gain max_volume, location and device_info_xml as
            // nullable TEXT. Existing rows read null in these columns.
            addTableColumn(database, Tables.Renderers, RealRendererColumns.MaxVolume + " TEXT");
            addTableColumn(database, Tables.Renderers, RealRendererColumns.Location + " TEXT");
            addTableColumn(database, Tables.Renderers, RealRendererColumns.DeviceInfoXml + " TEXT");

            // menual_renderers receives the same three columns, so its shared renderer columns
            // keep matching those of renderers.
            addTableColumn(database, Tables.MenualRenderers, RealRendererColumns.MaxVolume + " TEXT");
            addTableColumn(database, Tables.MenualRenderers, RealRendererColumns.Location + " TEXT");
            addTableColumn(database, Tables.MenualRenderers, RealRendererColumns.DeviceInfoXml + " TEXT");

            // demo_renderers also takes these shared columns, even though it has none of the
            // real-device columns.
            addTableColumn(database, Tables.DemoRenderers, RealRendererColumns.MaxVolume + " TEXT");
            addTableColumn(database, Tables.DemoRenderers, RealRendererColumns.Location + " TEXT");
            addTableColumn(database, Tables.DemoRenderers, RealRendererColumns.DeviceInfoXml + " TEXT");
        }

        // Files at version 2 or older gain description_model_name in all three renderer tables.
        if (oldVersion <= 2) {
            addTableColumn(database, Tables.Renderers, RealRendererColumns.DescriptionModelName + " TEXT");
            addTableColumn(database, Tables.MenualRenderers, RealRendererColumns.DescriptionModelName + " TEXT");
            addTableColumn(database, Tables.DemoRenderers, RealRendererColumns.DescriptionModelName + " TEXT");
        }

        // Files at version 3 or older gain manufacturer in all three renderer tables.
        if (oldVersion <= 3) {
            addTableColumn(database, Tables.Renderers, RealRendererColumns.Manufacturer + " TEXT");
            addTableColumn(database, Tables.MenualRenderers, RealRendererColumns.Manufacturer + " TEXT");
            addTableColumn(database, Tables.DemoRenderers, RealRendererColumns.Manufacturer + " TEXT");
        }

        // SQLite accepts ADD COLUMN with NOT NULL only when a non-null DEFAULT is given. Existing
        // rows then read 1 in amp_volume_disp.
        if (oldVersion <= 4) {
            addTableColumn(database, Tables.Renderers, RealRendererColumns.AmpVolumeDisp + " INTEGER NOT NULL DEFAULT 1");
            addTableColumn(database, Tables.MenualRenderers, RealRendererColumns.AmpVolumeDisp + " INTEGER NOT NULL DEFAULT 1");
            addTableColumn(database, Tables.DemoRenderers, RealRendererColumns.AmpVolumeDisp + " INTEGER NOT NULL DEFAULT 1");
            // others_setup gets its own amp_volume_disp in the same step. It is the only
            // non-renderer table onUpgrade changes.
            addTableColumn(database, Tables.OthersSetup, OthersSetup.AmpVolumeDisp + " INTEGER NOT NULL DEFAULT 1");
        }
    }

    /**
     * 対象のテーブルに指定のカラムを追加する
     *
     * @param database
     * @param tableName
     * @param define カラム名と型の定義
     */
    private void addTableColumn(SQLiteDatabase database, String tableName, String define) {
        // define is raw SQL, a column name followed by its type and constraints, joined without
        // quoting. SQLite appends the column after the existing ones. It raises an exception if
        // the table already has a column with that name, which is why each upgrade block must run
        // only once per file.
        database.execSQL("ALTER TABLE " + tableName
                        + " ADD COLUMN " + define + ";"
                        );
    }

    /**
     * テーブル名の定義
     */
    public static final class Tables{
        /**
         * Holds only table names. Tables.Renderers, Tables.ButtonSetup and the like are table-name
         * strings, while the nested classes of the same names outside Tables hold column names.
         */
        private Tables() {
            // cannot be instantiated
        }

        /** Rendererの情報 */
        static final String Renderers = "renderers";
        /** Rendererの情報（IPアドレス直打ち） */
        static final String MenualRenderers = "menual_renderers";
        /** ボタン表示の情報 */
        static final String ButtonSetup = "button_setup";
        /** ゾーン情報 */
        static final String ZoneSetup = "zone_setup";
        /** その他 */
        static final String OthersSetup = "others_setup";
        /** プレイリスト情報 **/
        static final String Playlists = "playlists";
        /** コンテンツ情報 */
        static final String Contents = "contents";
        /** モデル情報 */
        static final String ModelInfos = "model_infos";
        /** パターン情報 */
        static final String PatternInfos = "pattern_infos";
        /** デモ用のレンダラー */
        static final String DemoRenderers = "demo_renderers";
    }

    /**
     * RENDERERS / MENUAL_RENDERERS / DEMO_RENDERERS の共通カラム定義
     */
    public interface RendererColumns {
        /** Id */
        static final String Id = "_id";
        /** UDN */
        static final String Udn = "udn";
        /** FriendlyName */
        static final String FriendlyName = "friendly_name";
        /** ModelName */
        static final String ModelName = "model_name";
        /** MaxVolume */
        static final String MaxVolume = "max_volume";
        /** アンプ音量表示 */
        static final String AmpVolumeDisp = "amp_volume_disp";
        /** Location */
        static final String Location = "location";
        /** DeviceInfoXml */
        static final String DeviceInfoXml = "device_info_xml";
        /** DescriptionModelName */
        static final String DescriptionModelName = "description_model_name";
        /** 製造会社名 */
        static final String Manufacturer = "manufacturer";
    }

    /**
     * RENDERERS / MENUAL_RENDERERS のカラム定義
     * 実機情報用アイテム
     */
    public static interface RealRendererColumns extends  RendererColumns{
        /** 連動ID */
        static final String InducingId = "inducing_id";
        /** コントロールジャッジ */
        static final String ControlJudge = "control_judge";
        /** IPアドレス */
        static final String IpAddress = "ip_address";
        /** MACアドレス */
        static final String MacAddress = "mac_address";
        /** プロトコル情報 */
        static final String ProtocolSupport = "protocol_support";
        /** シークが可能かどうかのフラグ */
        static final String IsAvailableSeek = "is_available_seek";
        /** 一時停止が可能かどうかのフラグ */
        static final String IsAvailablePause= "is_available_pause";
        /** 音量制御が可能かどうかのフラグ */
        static final String IsAvailableVolume = "is_available_volume";
    }

    /**
     * RENDERERS のカラム定義
     */
    public static final class Renderers implements RealRendererColumns {
        /**
         * Only the renderers table has used_order. It defaults to 0 when an insert leaves it out.
         */
        private Renderers() {
            // cannot be instantiated
        }

        /** 並び順 */
        static final String UsedOrder = "used_order";
    }

    /**
     * MENUAL_RENDERERS のカラム定義
     */
    public static final class MenualRenderers implements RealRendererColumns {
        /**
         * Adds no names of its own; every constant it exposes comes from RealRendererColumns and
         * RendererColumns.
         */
        private MenualRenderers() {
            // cannot be instantiated
        }
    }


    /**
     * ボタン情報
     */
    public static final class ButtonSetup {
        /**
         * Column names for button_setup. There, zone defaults to 1, and renderer_id and
         * button_count must be given on insert.
         */
        private ButtonSetup() {
            // cannot be instantiated
        }
        /** Id */
        static final String Id = "_id";
        /** RendererのID */
        static final String RendererId = "renderer_id";
        /** RendererのModelName */
        static final String RendererModelName = "renderer_model_name";
        /** ZoneID */
        static final String Zone = "zone";
        /** BUTTON COUNT */
        static final String ButtonCount = "button_count";
        /** Button1 Setup */
        static final String Button1 ="button1";
        /**
         * button2 to button8 follow button1 as nullable TEXT columns, giving eight button slots.
         */
        static final String Button2 ="button2";
        static final String Button3 ="button3";
        static final String Button4 ="button4";
        static final String Button5 ="button5";
        static final String Button6 ="button6";
        static final String Button7 ="button7";
        static final String Button8 ="button8";

        /**
         * category1 to category8 are nullable INTEGER columns.
         */
        static final String Category1 = "category1";
        static final String Category2 = "category2";
        static final String Category3 = "category3";
        static final String Category4 = "category4";
        static final String Category5 = "category5";
        static final String Category6 = "category6";
        static final String Category7 = "category7";
        static final String Category8 = "category8";
    }

    /**
     * ZONE SETUP
     */
    public static final class ZoneSetup {
        /**
         * zone_setup defaults home_screen to 0 and mainzone_disp to 2. zone2_disp to zone4_disp
         * may be null.
         */
        private ZoneSetup() {
            // cannot be instantiated
        }

        static final String Id = "_id";
        /**
         * renderer_id is NOT NULL with no default in each of the three setup tables, so every
         * setup row must carry one.
         */
        static final String RendererId = "renderer_id";
        static final String RendererModelName = "renderer_model_name";
        static final String ButtonsDisp = "buttons_disp";
        static final String HomeScreen = "home_screen";
        static final String MainZoneDisp = "mainzone_disp";
        static final String Zone2Disp = "zone2_disp";
        static final String Zone3Disp = "zone3_disp";
        static final String Zone4Disp = "zone4_disp";
    }

    /**
     * OTHERS SETUP
     */
    public static final class OthersSetup {
        /**
         * max_volume here is an INTEGER column, while the renderer tables store their max_volume
         * as TEXT under the same name.
         */
        private OthersSetup() {
            // cannot be instantiated
        }

        /** Id */
        static final String Id = "_id";
        /** RendererのID */
        static final String RendererId = "renderer_id";
        /** RendererのModelName */
        static final String RendererModelName = "renderer_model_name";
        /** Max Volume */
        static final String MaxVolume = "max_volume";
        /** BD Code */
        static final String BdCode = "bd_code";
        /** アンプ音量表示 */
        static final String AmpVolumeDisp = "amp_volume_disp";
    }

    /**
     * プレイリスト情報
     */
    public static final class Playlists {
        /**
         * title is NOT NULL, and is_demo defaults to 0 when an insert leaves it out.
         */
        private Playlists(){
            // cannot be instantiated
        }

        static final String Id = "_id";
        static final String Title = "title";
        static final String isDemo = "is_demo";
    }


    /**
     * コンテンツ情報
     */
    public static final class Contents {
        /**
         * object_id, title, server_udn, register_order and playlist_id are NOT NULL without a
         * default, so each contents insert must supply them.
         */
        private Contents(){
            // cannot be instantiated
        }

        static final String Id = "_id";
        static final String PlaylistId = "playlist_id";
        static final String ObjectId = "object_id";
        static final String Title = "title";
        static final String AlbumName = "album_name";
        static final String ArtistName = "artist_name";
        /**
         * total_time and track_number are nullable INTEGER columns.
         */
        static final String TotalTime = "total_time";
        static final String TrackNumber = "track_number";
        static final String ArtworkUri = "artwork_uri";
        static final String Extension = "extension";
        /**
         * thumbnail is the only BLOB column in the schema.
         */
        static final String Thumbnail = "thumbnail";
        static final String ServerUdn = "server_udn";
        static final String RegisterOrder = "register_order";

    }

    /**
     * モデル情報
     */
    public static final class ModelInfos {
        /**
         * Both model_name and pattern are NOT NULL in model_infos.
         */
        private ModelInfos(){
            // cannot be instantiated
        }

        /** ID */
        static final String Id = "_id";
        /** モデル名 */
        static final String ModelName = "model_name";
        /** パターン */
        static final String Pattern = "pattern";
    }

    /**
     * デモ用のレンダラー情報
     * RendererColumnsを再利用
     */
    public static final class DemoRenderers implements RendererColumns {
        /**
         * Adds pattern to the reused RendererColumns names. The demo table's amp_volume_disp,
         * location and other shared columns take their names from RendererColumns.
         */
        private DemoRenderers(){
            // cannot be instantiated
        }

        /** パターン */
        static final String Pattern = "pattern";
    }
}
