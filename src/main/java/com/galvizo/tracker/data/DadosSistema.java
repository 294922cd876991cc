package com.galvizo.tracker.data;

import com.galvizo.tracker.data.internal.ConfigTracker;

/**
 * Status, message, latest-version data and tracker configuration, kept together in one object.
 */
public class DadosSistema {
    private static String TAG = DadosSistema.class.getSimpleName();
    
    /**
     * Until set, ok is false, versaoAtualizada is true, and configTracker is a fresh instance
     * rather than null.
     */
    private boolean ok = false;
    private int status;
    private String message;

    private int ultimaVersao;
    private String pathUltimaVersao;
    
    private boolean versaoAtualizada = true;
    private ConfigTracker configTracker = new ConfigTracker();
    
    public static String getTAG() {
        return TAG;
    }

    /**
     * TAG is static, so changing it affects every instance.
     */
    public static void setTAG(String TAG) {
        DadosSistema.TAG = TAG;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUltimaVersao() {
        return ultimaVersao;
    }

    public void setUltimaVersao(int ultimaVersao) {
        this.ultimaVersao = ultimaVersao;
    }

    public String getPathUltimaVersao() {
        return pathUltimaVersao;
    }

    public void setPathUltimaVersao(String pathUltimaVersao) {
        this.pathUltimaVersao = pathUltimaVersao;
    }
    
    public boolean isVersaoAtualizada() {
        return versaoAtualizada;
    }

    public void setVersaoAtualizada(boolean versaoAtualizada) {
        this.versaoAtualizada = versaoAtualizada;
    }

    public ConfigTracker getConfigTracker() {
        return configTracker;
    }

    public void setConfigTracker(ConfigTracker configTracker) {
        this.configTracker = configTracker;
    }
}
