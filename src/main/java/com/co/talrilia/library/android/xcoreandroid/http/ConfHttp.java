package com.co.talrilia.library.android.xcoreandroid.http;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;

/**
 * Persisted in the confighttp table, keyed by index.
 */
@DBTable("confighttp")
public class ConfHttp {
    @DBColumn(value = "indice", isKey = true)
    private int index;

    @DBColumn("protocolo")
    private String protocolo;

    @DBColumn("servidor")
    private String servidor;

    @DBColumn("puerto")
    private int puerto;

    @DBColumn("contexto")
    private String contexto;

    /**
     * Constructor por defecto.
     */
    public ConfHttp() {
    }

    /**
     * Constructor de la clase con parámetros específicos.
     *
     * @param protocolo: protocolo de la url.
     * @param servidor:  servidor de la url.
     * @param puerto:    puerto de la url.
     * @param contexto:  contexto de la url.
     */
    public ConfHttp(String protocolo, String servidor, int puerto, String contexto) {
        // Every configuration built through this constructor gets key value 1, so all of them
        // share the same key.
        this.index = 1;
        this.protocolo = protocolo;
        this.servidor = servidor;
        this.puerto = puerto;
        this.contexto = contexto;
    }

    /**
     * Obtiene el indice para la configuración http.
     *
     * @return: Valor Indice para la tabla de configuración http.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Obtiene el protocolo de la url.
     *
     * @return: valor con el protocolo de la url.
     */
    public String getProtocolo() {
        return protocolo;
    }

    /**
     * Obtiene el servidor de la url.
     *
     * @return: valor del servidor de la url.
     */
    public String getServidor() {
        return servidor;
    }

    /**
     * Obtiene el puerto de la url.
     *
     * @return: valor del puerto de la url.
     */
    public int getPuerto() {
        return puerto;
    }

    /**
     * Obtiene el contexto de la url.
     *
     * @return: cadena con el contexto de la url.
     */
    public String getContexto() {
        return contexto;
    }
}
