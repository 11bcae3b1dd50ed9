package com.co.talrilia.library.android.xcoreandroid.gps;

import com.co.talrilia.library.android.xdatabase.annotations.DBColumn;
import com.co.talrilia.library.android.xdatabase.annotations.DBTable;

/**
 * Configuracion del GPS persistida en la tabla configgps
 */
@DBTable("configgps")
public class ConfGPS {

  /**
   * The key column is "indice".
   */
  @DBColumn(value = "indice", isKey = true)
  private int index;

  @DBColumn("usuario") private String usuario;

  /**
   * The value is in milliseconds. MyGPSService uses it as the send period, which must be greater
   * than zero.
   */
  @DBColumn("frecuencia") private long frecuencia;

  // Define a default constructor
  public ConfGPS() {
  }

  public ConfGPS(String usuario, long frecuencia) {
    // This constructor always uses key 1, so every configuration built with it maps to the same
    // configgps row.
    this.index = 1;
    this.usuario = usuario;
    this.frecuencia = frecuencia;
  }

  public int getIndex() {
    return index;
  }

  public String getUsuario() {
    return usuario;
  }

  public long getFrecuencia() {
    return frecuencia;
  }
}
