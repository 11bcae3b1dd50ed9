/*
 * HTTP connection setting mapped onto the table "confighttp" through DBTable and DBColumn
 * annotations, one column per field.
 */
package com.co.talrilia.library.android.xasynchttp.classes;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;

@DBTable("confighttp")
public class XConfHttp {

    /**
     * The key column; the argument constructor always sets it to 1, so every row built that way
     * shares one key value.
     */
    @DBColumn(value="indice", isKey=true)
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
     * Leaves every field at its default value.
     */
    public XConfHttp() {
        super();
    }

    public XConfHttp(String protocolo, String servidor, int puerto, String contexto) {
        super();

        this.index = 1;
        this.protocolo = protocolo;
        this.servidor = servidor;
        this.puerto = puerto;
        this.contexto = contexto;
    }

    public int getIndex() {
        return index;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public String getServidor() {
        return servidor;
    }

    public int getPuerto() {
        return puerto;
    }

    public String getContexto() {
        return contexto;
    }
}
