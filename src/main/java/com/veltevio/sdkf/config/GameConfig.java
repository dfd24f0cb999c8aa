/*
 * Lazily creates one shared configuration object that reads the app id, app key, SDK type and game
 * source from a JSON asset when it is constructed. The asset name comes from running
 * StreamDecryptor over an embedded byte string. The content is first parsed as plain UTF-8 JSON,
 * and if that fails it is decrypted and parsed again. Any failure leaves the defaults in place,
 * and the getters only return what loading stored.
 */
package com.veltevio.sdkf.config;

import android.content.res.AssetManager;

import com.veltevio.sdkf.core.StreamDecryptor;
import com.veltevio.sdkf.util.AppHolder;
import com.veltevio.sdkf.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class GameConfig {
    /**
     * The field is volatile and getInstance checks it twice, so other threads only ever see a
     * fully constructed instance.
     */
    private static volatile GameConfig instance;
    private GameSource gameSource = GameSource.NORMAL;

    private String appId;
    private String appKey;
    
    private int sdkType;

    private GameConfig() {
        // The defaults are set before loadConfig, so they remain whenever loading throws.
        appId = "";
        appKey = "";
        sdkType = 0;
        loadConfig();
    }

    public static GameConfig getInstance() {
        if (null == instance) {
            synchronized (GameConfig.class) {
                if (null == instance) {
                    instance = new GameConfig();
                }
            }
        }
        return instance;
    }

    private void loadConfig() {
        try {
            // Requires AppHolder to already hold a context before the first getInstance call.
            AssetManager assets = AppHolder.getContext().getApplicationContext().getAssets();
            String configFile = StreamDecryptor.decrypt(new ByteArrayInputStream(
                    "er]qfi]f{lcoka]amldke,hqml".getBytes()));
            InputStream in = assets.open(configFile);
            if (in != null) {
                JSONObject jsonObject = null;
                try {
                    String str = FileUtils.readString(in, "utf-8");
                    jsonObject = new JSONObject(str);
                } catch (Exception e) {
                    // 直接解析失败时重新打开并解密读取
                    in = AppHolder.getContext().getApplicationContext().getAssets().open(configFile);
                    String str = StreamDecryptor.decrypt(in);
                    jsonObject = new JSONObject(str);
                }

                // game_source is an index into GameSource: 0 is NORMAL, 1 is PPTV and 2 is WDJ. An
                // index outside 0..2 throws here and the outer catch swallows it, so app_id,
                // app_key and sdk_type also keep their defaults.
                int sourceId = jsonObject.optInt("game_source", 0);
                this.gameSource = GameSource.values()[sourceId];

                // A missing key yields "" from optString and 0 from optInt.
                this.appId = jsonObject.optString("app_id");
                this.appKey = jsonObject.optString("app_key");
                this.sdkType = jsonObject.optInt("sdk_type");
            }
        } catch (Exception e) {
            // 读取失败时保留默认配置
        }
    }
    
    public enum GameSource {
        NORMAL,
        PPTV,
        WDJ
    }

    public GameSource getGameSource() {
        return this.gameSource;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppKey() {
        return this.appKey;
    }
    
    public int getSdkType(){
    	return this.sdkType;
    }
}
