/*
 * Maps device model names to bundled asset XML files and opens them as input streams. A lazily
 * created single instance holds three tables. One maps a model name to a pair of base file and
 * model-specific file. The other two map a delivery code to a delivery file, one for general
 * models and one for system models. getBaseXml and getModelDependXml look the model up by exact
 * key, while getDeliveryDependXml chooses a file by case-insensitive model comparison and the
 * delivery code. Each opener logs a warning and returns null when opening throws, and otherwise
 * returns the stream open for the caller to close.
 */
package com.zendanor.remoteapp.service.deviceinfo;

import android.content.Context;

import com.zendanor.remoteapp.LogUtil;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 静的なデバイス情報XMLのモデル毎の定義を保持するクラス
 */
public class StaticDeviceXML {
    
    // 静的デバイス情報XMLのモデル毎定義
    private HashMap<String, String[]> mXmlMap = new HashMap<String, String[]>();
    // 設仕別静的デバイス情報XMLの国別定義
    private HashMap<Integer, String> mDeliveryXmlMap = new HashMap<Integer, String>();
    // System用設仕別静的デバイス情報XMLの国別定義
    private HashMap<Integer, String> mSystemDeliveryXmlMap = new HashMap<Integer, String>();

    // インスタンス
    private static StaticDeviceXML mInstance = null;
    
    /**
     * コンストラクタ
     */
    private StaticDeviceXML() {
        
        // ベースXMLの定義
        // denon
        mXmlMap.put("AVR-3312",
            new String[]{"base/avr_denon.xml","model/avr_avr3312.xml"});
        // Like the entry above, each value is a two-slot array: slot 0 is the base file shared by
        // a group of models, and slot 1 is the model's own file.
        mXmlMap.put("AVR-3311",
                new String[]{"base/avr_denon.xml","model/avr_avr3311.xml"});
        mXmlMap.put("AVR-4311",
                new String[]{"base/avr_denon.xml","model/avr_avr4311.xml"});
        mXmlMap.put("AVR-991",
                new String[]{"base/avr_denon.xml","model/avr_avr991.xml"});
        mXmlMap.put("AVR-A100",
                new String[]{"base/avr_denon.xml","model/avr_avrA100.xml"});
        mXmlMap.put("AVR-1912",
                new String[]{"base/avr_denon.xml","model/avr_avr1912.xml"});
        mXmlMap.put("AVR-2112",
                new String[]{"base/avr_denon.xml","model/avr_avr2112.xml"});
        mXmlMap.put("AVR-2312",
                new String[]{"base/avr_denon.xml","model/avr_avr2312.xml"});
        
        // marants
        mXmlMap.put("AV7005",
            new String[]{"base/avr_marants.xml","model/avr_AV7005.xml"});            mXmlMap.put("NR1602",
            new String[]{"base/avr_marants.xml","model/avr_NR1602.xml"});
        mXmlMap.put("SR7005",
            new String[]{"base/avr_marants.xml","model/avr_SR7005.xml"});
        mXmlMap.put("SR6006",
            new String[]{"base/avr_marants.xml","model/avr_SR6006.xml"});
        mXmlMap.put("SR5006",
            new String[]{"base/avr_marants.xml","model/avr_SR5006.xml"});
        
        // system
        mXmlMap.put("RCD-N7",
            new String[]{"base/system_RCD-N7.xml",null});
        // Like the entry just above, this and the following entries have null in slot 1, so they
        // have only a base file and no model-specific file.
        mXmlMap.put("DNP-720",
            new String[]{"base/system_DNP-720.xml",null});
        mXmlMap.put("M-CR603",
            new String[]{"base/system_M-CR603.xml",null});
        mXmlMap.put("NA7004",
            new String[]{"base/system_NA7004.xml",null});
        
        // demo
        mXmlMap.put("AV Receiver DENON",
            new String[]{"base/demo_AV_Receiver_denon.xml",null});
        mXmlMap.put("Mini System DENON",
            new String[]{"base/demo_Mini_System_denon.xml",null});
        mXmlMap.put("Network Audio Player DENON",
            new String[]{"base/demo_Network_Player_denon.xml",null});
        
        mXmlMap.put("AV Receiver Marantz",
            new String[]{"base/demo_AV_Receiver_marants.xml",null});
        mXmlMap.put("Mini System Marantz",
            new String[]{"base/demo_Mini_System_marants.xml",null});
        mXmlMap.put("Network Audio Player Marantz",
            new String[]{"base/demo_Network_Player_marants.xml",null});
       
        // 静的デバイス情報XMLの国別設定ファイルの定義
        mDeliveryXmlMap.put(1,"delivery/E3.xml");
        // Delivery codes 1, 2, 4 and 5 are the only ones mapped; any other code yields null from
        // these tables.
        mDeliveryXmlMap.put(2,"delivery/E2.xml");
        mDeliveryXmlMap.put(5,"delivery/EC.xml");
        mDeliveryXmlMap.put(4,"delivery/JP.xml");
        mSystemDeliveryXmlMap.put(1,"delivery/SystemE3.xml");
        mSystemDeliveryXmlMap.put(2,"delivery/SystemE2.xml");
        mSystemDeliveryXmlMap.put(5,"delivery/SystemEC.xml");
        mSystemDeliveryXmlMap.put(4,"delivery/SystemJP.xml");
    
    }

    /**
     * インスタンス獲得
     * @return インスタンス
     */
    public static StaticDeviceXML getInstance() {
        
        // 初回呼び出し時に実体を生成
        if ( mInstance == null ) {
            // Built on the first call; later calls return the same object, so the tables are
            // filled once.
            mInstance =  new StaticDeviceXML();
        }
        return mInstance;
    }
    /**
     * ベースとなる静的デバイスXMLファイル (Assets) のインプットストリームを取得します。
     * 
     * @param model モデル名
     * @param context コンテキスト
     * @return 静的XMLファイルのインプットストリーム
     */
    public InputStream getBaseXml(String model, Context context) {
        InputStream is = null;
        // Exact, case-sensitive key lookup; an unknown or null model gives null and no stream.
        String[] fileList = mXmlMap.get(model);
        if(fileList != null){
            try {
                is = context.getResources().getAssets().open(fileList[0]);
            } catch (Exception e) {
                // A failed open is only logged; the method returns null rather than throwing.
                LogUtil.w("BaseXml open failed.(Model=" + model + ")");
            }
        }
        return is;
    }

    /**
     * モデル依存xmlファイル(Assets) のインプットストリームを取得します。
     * 
     * @param model モデル名
     * @param context コンテキスト
     * @return 静的XMLファイルのインプットストリーム
     */
    public InputStream getModelDependXml(String model, Context context) {
        InputStream is = null;
        String[] fileList = mXmlMap.get(model);
        // For models whose slot 1 is null, there is no model-specific file to open.
        if(fileList != null){
            try {
                is = context.getResources().getAssets().open(fileList[1]);
            } catch (Exception e) {
                LogUtil.w("ModelDependXml open failed.(Model=" + model + ")");
            }
        }
        return is;
    }

    /**
     * 納品先依存xmlファイル(Assets) のインプットストリームを取得します。
     * 
     * @param model モデル名
     * @param delivery 納品先コード
     * @param context コンテキスト
     * @return 静的XMLファイルのインプットストリーム
     */
    public InputStream getDeliveryDependXml(String model, int delivery, Context context) {
        InputStream is = null;
        String fileName;
        // Model names here are compared ignoring case, unlike the exact map lookups used by the
        // other two methods.
        if(model.equalsIgnoreCase("RCD-N7") 
                || model.equalsIgnoreCase("DNP-720")){
            // System用の定義参照
            fileName = mSystemDeliveryXmlMap.get(delivery);
        }else if(model.equalsIgnoreCase("NA7004")
                || model.equalsIgnoreCase("M-CR603")){
            // System用の定義参照
            if (delivery == 2){
                // For these two models, delivery 2 has its own file; any other code falls back to
                // the system table, so 4 gives delivery/SystemJP.xml.
                fileName = "delivery/SystemMarantzE2.xml";
            }else{
                fileName = mSystemDeliveryXmlMap.get(delivery);
            }
        }else if(model.equalsIgnoreCase("AVR-991")){
            // E3は個別定義参照
            if (delivery == 1){
                // Delivery 1 gets a file specific to this model; other codes use the general
                // table, so 2 gives delivery/E2.xml.
                fileName = "delivery/AVR991E3.xml";
            }else{
                fileName = mDeliveryXmlMap.get(delivery);
            }
        }else if (model.equalsIgnoreCase("AVR-2312")
                || model.equalsIgnoreCase("AVR-1912")
                || model.equalsIgnoreCase("AVR-2112")
                || model.equalsIgnoreCase("SR5006")
                || model.equalsIgnoreCase("SR5006")
                || model.equalsIgnoreCase("NR1602")){        
            // E3は個別定義参照
            if (delivery == 1){
                // Same pattern, with an E3 file shared by this group of models.
                fileName = "delivery/FY11E3.xml";
            }else{
                fileName = mDeliveryXmlMap.get(delivery);
            }
        }else if (model.equalsIgnoreCase("AVR-3312")
                || model.equalsIgnoreCase("SR6006")){        
            // E3は個別定義参照
            if (delivery == 1){
                // Same pattern again, with a second shared E3 file for this pair.
                fileName = "delivery/FY11E3_2.xml";
            }else{
                fileName = mDeliveryXmlMap.get(delivery);
            }
        }else{
            // Any other model, including names absent from mXmlMap, uses the general table by code
            // alone.
            fileName = mDeliveryXmlMap.get(delivery);
        }
        // Any exception while opening is logged with the model name, and null is returned.
        try {
            is = context.getResources().getAssets().open(fileName);
        } catch (Exception e) {
            LogUtil.w("DeliveryDependXml open failed.(Model=" + model + ")");
        }
        return is;
    }
}
