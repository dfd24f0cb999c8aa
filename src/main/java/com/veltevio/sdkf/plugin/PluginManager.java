/*
 * Loads one plugin APK into the host app in a fixed order. It reads the APK's JSON list of dex
 * entries, builds plugin Assets and Resources, extracts the dex files, injects them in sorted
 * order, and finally hooks the class loader and resources. init must run before getInstance, and
 * loadPlugin must run before the lookup methods find anything. loadPlugin keeps PluginInfo and
 * PluginContext in fields that the later steps read, which is why its step order matters. Callers
 * then find plugin implementations by interface name through hasPlugin and getPluginApi.
 */
package com.veltevio.sdkf.plugin;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.context.ContextHook;
import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.model.DexInfo;
import com.veltevio.sdkf.model.PluginContext;
import com.veltevio.sdkf.model.PluginInfo;
import com.veltevio.sdkf.store.PluginStore;
import com.veltevio.sdkf.store.PluginStoreFactory;
import com.veltevio.sdkf.core.Logger;
import com.veltevio.sdkf.core.PluginParser;
import com.veltevio.sdkf.callback.DefaultPluginCallback;
import com.veltevio.sdkf.callback.PluginCallback;
import com.veltevio.sdkf.loader.ClassLoaderHook;
import com.veltevio.sdkf.loader.DexInjector;
import com.veltevio.sdkf.loader.DexOptimizer;
import com.veltevio.sdkf.loader.PluginRegistry;
import com.veltevio.sdkf.loader.ResourceHook;
import com.veltevio.sdkf.cache.DexCacheCleaner;
import com.veltevio.sdkf.monitor.PluginMonitor;
import com.veltevio.sdkf.util.AppHolder;
import com.veltevio.sdkf.util.FileUtils;
import com.veltevio.sdkf.util.LogUtils;
import com.veltevio.sdkf.util.ToastUtils;
import com.veltevio.sdkf.util.ZipExtractor;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager implements FileFilter {
    /**
     * Set to true at the end of finishLoad, even when the hooks there throw.
     */
    private boolean initialized = false;
    
    private Context appContext;
    private static PluginManager instance;
    private PluginInfo pluginInfo;
    private PluginStore pluginStore;
    private PluginContext pluginContext;
    
    private PluginCallback pluginCallback;
    
    private PluginManager(Context ctx) {
        this.pluginCallback = new DefaultPluginCallback();
        this.appContext = ctx;
        pluginStore = PluginStoreFactory.create();
        // ContextHook.install runs once per process, because init creates at most one instance.
        ContextHook.install(this.appContext);
    }

    public static PluginManager getInstance() {
        checkInstance();
        return instance;
    }

    private static void checkInstance() {
        if (null == instance) {
            throw new IllegalStateException("Please init the PluginManager first!");
        }
    }

    public static void init(Context ctx) {
        // A second call only logs, so the context passed later is ignored.
        if (null != instance) {
            Logger.log("PluginManager have been initialized, YOU needn't initialize it again!");
        } else {
            Logger.log("init PluginManager...");
            instance = new PluginManager(ctx);
        }
    }

    public PluginInfo getPluginInfo() {
        return this.pluginInfo;
    }

    public PluginInfo loadPlugin(File file) {

        // Each call replaces the stored pluginInfo, so the lookup methods always refer to the most
        // recent load.
        pluginInfo = new PluginInfo();
        pluginInfo.setFileName(file.getName());

        // Must run before prepareFiles and loadDexes, because it fills the dex list that both of
        // them walk.
        readInfoFromPlugin(file.getAbsolutePath(), pluginInfo);

        // Only shows a toast when the asset is missing, and loading continues anyway.
        checkAssetPlugin();

        pluginInfo.setPath(file.getAbsolutePath());

        try {
            // Errors from parsing or cache cleaning are only printed.
            PluginParser.parse(this.appContext, file.getAbsolutePath(), pluginInfo);
            DexCacheCleaner.clean();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            // The reflective addAssetPath points a new AssetManager at the APK, so plugin
            // resources resolve from the plugin file while display metrics and configuration come
            // from the host. Any failure here aborts the whole load with a RuntimeException.
            AssetManager am = AssetManager.class.newInstance();
            Method am_addAssetPath = am.getClass().getMethod("addAssetPath", new Class[] { String.class });
            am_addAssetPath.invoke(am, new Object[] { file.getAbsolutePath() });

            pluginInfo.setAssets(am);

            Resources hostRes = appContext.getResources();
            pluginInfo.setResources(new Resources(am, hostRes.getDisplayMetrics(), hostRes.getConfiguration()));
        } catch (Exception e) {
            throw new RuntimeException("Unable to create Resources&Assets for " + pluginInfo.getPackageName() + " : " + e.getMessage());
        }
        
        prepareFiles(pluginInfo);
        
        // Must exist before injectBaseContext and before loadDex creates API objects, because both
        // of them read this field.
        pluginContext = new PluginContext(appContext.getApplicationContext(), pluginInfo);

        //create plugin Application
        try {
            // Creates a plain Application through the class loader of PluginInfo. Its base context
            // is then set to the plugin context.
            Object app_obj = pluginInfo.getClass().getClassLoader().loadClass(Application.class.getCanonicalName()).newInstance();
            injectBaseContext(pluginInfo, (Application) app_obj);
            pluginInfo.setApplication((Application) app_obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        loadDexes(pluginInfo);
        
        Logger.log("Build pluginInfo => " + pluginInfo);
        
        return pluginInfo;
    }

    /**
     * Writes this.pluginContext into ContextWrapper's private mBase field, so the Application
     * delegates to the plugin context. Failures are only printed.
     */
    private void injectBaseContext(final PluginInfo pluginInfo, final Application ctx) {
        final Field f;
        try {
            f = ContextWrapper.class.getDeclaredField("mBase");
            f.setAccessible(true);
            f.set(ctx, this.pluginContext);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public boolean accept(File pathname) {
        // Accepts regular files whose names end in ".apk", with case mattering. Directories are
        // always rejected.
        if (pathname.isDirectory()) {
            return false;
        } else if (pathname.getName().endsWith(".apk")) {
            return true;
        } else {
            return false;
        }
    }

    public PluginStore getPluginStore() {
        return this.pluginStore;
    }

    public PluginContext getPluginContext() {
        return this.pluginContext;
    }
    
    /**
     * Extracts the config entry into sdkDir and parses it. If the entry is missing, the method
     * returns and the dex list stays empty. getString, getInt and getBoolean throw on a missing
     * key, which ends the loop while keeping entries already added. A missing "version" therefore
     * means no dex is added at all.
     */
    private void readInfoFromPlugin(final String pluginPath, final PluginInfo pluginInfo) {
        LogUtils.debug("PluginManager","readInfoFromPlugin");
        String inJson = null;
        try {
            if (ZipExtractor.extract(new File(pluginPath), PathConfig.sdkDir + File.separator,
                    PluginConstants.pluginConfigName, false).success) {
                inJson = FileUtils.readFile(PathConfig.sdkDir + File.separator + PluginConstants.pluginConfigName, "utf-8").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == inJson) {
            return;
        }
        try {
            JSONObject json = new JSONObject(inJson);
            pluginInfo.setVersion(json.getString("version"));
            LogUtils.debug("PluginManager","readInfoFromPlugin mVersion " + pluginInfo.getVersion());
            JSONArray dexArray = json.getJSONArray("dex");
            for (int i = 0; i < dexArray.length(); i++) {
                JSONObject dexObj = (JSONObject) dexArray.get(i);
                DexInfo dexInfo = new DexInfo();
                dexInfo.setName(dexObj.getString("name"));
                // Skips and logs names that resolve outside dexDir, such as "../x.dex". A skipped
                // name is never extracted or injected.
                if (!isInsideDir(PathConfig.dexDir, dexInfo.getName())) {
                    LogUtils.debug("PluginManager", "skip dex with invalid name : " + dexInfo.getName());
                    continue;
                }
                dexInfo.setPath(PathConfig.dexDir + File.separator + dexInfo.getName());
                dexInfo.setDummyClass(dexObj.getString("dummy_class"));
                dexInfo.setNewInstance(dexObj.getBoolean("new_instance"));
                dexInfo.setPriority(dexObj.getInt("priority"));
                HashSet<String> interfaceSet = new HashSet<String>();
                // include_interface is optional. Without it the set is empty, so this dex never
                // matches hasPlugin or getPluginApi.
                if(dexObj.has("include_interface")){
                    JSONArray inter = dexObj.getJSONArray("include_interface");
                    for(int j = 0; j < inter.length(); j++){
                        interfaceSet.add(inter.getString(j));
                    }
                }
                dexInfo.setInterfaces(interfaceSet);
                pluginInfo.addDex(dexInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.debug("PluginManager",e.getMessage());
        }
    }
    
    /**
     * Canonical paths resolve ".." and links. A separator is required after the base, so the base
     * itself or a sibling such as "dex2" fails. For example, with base /d/dex, "a.dex" gives
     * /d/dex/a.dex and passes, while "../a.dex" gives /d/a.dex and fails. An IOException counts as
     * outside.
     */
    private static boolean isInsideDir(final String baseDir, final String name) {
        try {
            File base = new File(baseDir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void checkAssetPlugin() {
        AssetManager am = AppHolder.getContext().getAssets();
        try {
            am.open("gp_sdk_plugin.apk").close();
        } catch (IOException e) {
            ToastUtils.show("请确保assets中的资源已经全部拷贝到工程目录下");
        }
    }
    
    private void loadDexes(PluginInfo pluginInfo) {
        LogUtils.debug("PluginManager","开始加载Dex");
        try{
            File apkFile = new File(pluginInfo.getPath());
            // Optimizer failures are only printed, and injection still proceeds.
            DexOptimizer.getInstance().optimize(apkFile);
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // Sorts the plugin's own list in place using DexInfo's comparison. The lookup methods
        // later iterate in this same order.
        Collections.sort(pluginInfo.getDexList(), new DexInfo());
        ArrayList<DexInfo> dex_list = pluginInfo.getDexList();
        for (int i = 0; i < dex_list.size(); i++) {
            LogUtils.debug("PluginManager","开始加载Dex : " + dex_list.get(i).getName());
            // A failed dex is logged but does not stop the remaining entries. Only successes
            // notify the monitor.
            if (loadDex(dex_list.get(i))) {
                notifyDexLoaded();
            } else {
                LogUtils.debug("PluginManager","加载Dex:"+dex_list.get(i).getName()+"失败");
            }
        }
        finishLoad();
    }
    
    private void finishLoad() {
        try {
            File apkFile = new File(pluginInfo.getPath());
            // Runs after every dex has been attempted. It uses the plugin context built in
            // loadPlugin.
            ClassLoaderHook.hook(PluginManager.getInstance().getPluginContext(), apkFile);
            ResourceHook.hook(PluginManager.getInstance().getPluginContext(), apkFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.initialized = true;
    }

    private void notifyDexLoaded() {
        PluginMonitor.getInstance().onDexLoaded();
    }

    /**
     * The Class.forName check only chooses a log message, and injection is attempted either way.
     * When new_instance is set, the dummy class is built through its Context constructor with the
     * plugin context and cast to IGPApi. Any exception, including a failed cast, returns false and
     * shows a toast.
     */
    private boolean loadDex(DexInfo dexInfo) {
        boolean result = true;
        LogUtils.debug("PluginManager","load sdk dex:" + dexInfo.getName());
        boolean injected = false;
        try {
            Class<?> dummyClass = Class.forName(dexInfo.getDummyClass());
            if (null != dummyClass) {
                injected = true;
            }
        } catch (Exception e) {
        }
        // load dex and set return val
        try {
            if (injected) {
                LogUtils.debug("PluginManager","dex has been injected, skipped");
            } else {
                LogUtils.debug("PluginManager","dex not injected, continue");
            }

            long cur_time = System.currentTimeMillis();
            result = DexInjector.inject(dexInfo.getPath(), PathConfig.optDir, PathConfig.libDir, dexInfo.getDummyClass());
            LogUtils.debug("PluginManager","inject dex result : " + result + ", cost " + (System.currentTimeMillis() - cur_time));
            if (result) {
                if (dexInfo.isNewInstance()) {
                    dexInfo.setApi((IGPApi) Class.forName(dexInfo.getDummyClass()).getConstructor(Context.class)
                            .newInstance(getInstance().getPluginContext()));
                }
            }
        } catch (Exception e) {
            result = false;
            LogUtils.debug("PluginManager"," inject dex fail");
            e.printStackTrace();
        }
        if(!result){
            ToastUtils.show("Dex:"+dexInfo.getName()+"初始化失败，功能使用可能不正常");
        }
        return result;
    }
    
    /**
     * Returns true only when some dex both lists apiName and holds a created API object.
     */
    public boolean hasPlugin(String apiName) {
        if (null != pluginInfo) {
            if (null != pluginInfo.getDexList()) {
                for (DexInfo info : pluginInfo.getDexList()) {
                    if (null != info.getApi()) {
                        if (info.getInterfaces().contains(apiName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the API of the first dex in sorted order that lists apiName. That API may be null
     * when new_instance is false or injection failed. Before any loadPlugin call the result is
     * null.
     */
    public IGPApi getPluginApi(String apiName) {
        if (null != pluginInfo) {
            if (null != pluginInfo.getDexList()) {
                for (DexInfo info : pluginInfo.getDexList()) {
                    if (info.getInterfaces().contains(apiName)) {
                        return info.getApi();
                    }
                }
            }
        }
        return null;
    }
    
    public boolean prepareFiles(PluginInfo pluginInfo) {
        // Deleting dexDir also removes optDir and libDir, which are nested inside it, so all three
        // are recreated.
        FileUtils.deleteDir(PathConfig.dexDir);
        
        PathConfig.createDir(PathConfig.dexDir);
        PathConfig.createDir(PathConfig.optDir);
        PathConfig.createDir(PathConfig.libDir);
        
        for(int i = 0 ; i < pluginInfo.getDexList().size(); i++){
            // Stops at the first entry that fails to extract and returns false. Later entries are
            // then left unextracted and PluginRegistry is not called.
            if(!ZipExtractor.extract(new File(pluginInfo.getPath()), PathConfig.dexDir + File.separator , pluginInfo.getDexList().get(i).getName(), false).success){
                return false;
            }
        }
        PluginRegistry.getInstance().register(AppHolder.getContext(), pluginInfo.getPath(), PathConfig.libDir);
        return true;
    }
    
    public boolean isInitialized(){
        return this.initialized;
    }
}
