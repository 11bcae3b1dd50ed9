package com.talrilia.android.xcontrol.bl;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.co.talrilia.library.android.xdatabase.interactions.DBRequest;
import com.co.talrilia.library.android.xdatabase.interactions.DBResponse;
import com.talrilia.android.xcontrol.Controlador;
import com.talrilia.android.xcontrol.classes.vo.MaterialVO;
import com.talrilia.android.xcontrol.util.MyUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Business logic de los materiales. Proveé los métodos para obtener materiales
 */
public class MaterialBL {
	// Handler a notificar los resultados
	private final Handler handler;

	// Referencia al controlador
	private final Controlador controlador;

	public MaterialBL(Handler handler) {
		this.handler = handler;
		this.controlador = Controlador.getInstance();
	}

	/**
	 * Obtiene en forma sincrónica un ArrayList de Materiales que coincidan con un código
	 * 
	 * @param material
	 * 			Material con el que se compara el código
	 * @return ArrayList con los materiales que coinciden con código
	 */
	public ArrayList<MaterialVO> getByCode(MaterialVO material) {
		// Exact match on codigo; material must be non-null.
		String selection = "codigo = ?";

		String[] args = { material.getCodigo() };

		ArrayList<MaterialVO> mat = null;
		DBRequest<MaterialVO> dbRequest = this.controlador.getDbRequestFactory()
				.getRowsRequest(MaterialVO.class, selection, args);

		Future<DBResponse<MaterialVO>> future = this.controlador.getDbController()
				.submitTask(dbRequest);

		try {
			DBResponse<MaterialVO> response = future.get();
			mat = response.getRows();

			// Matches are sent as 200/10; an empty or null result is still 200, but with code 12.
			if (mat != null && !mat.isEmpty()) {
				MyUtils.enviarMsjHandler(handler,
						200,
						10, mat);
				
			} else {

				MyUtils.enviarMsjHandler(handler,
						200,
						12, mat);

			}

		} catch (InterruptedException e) {
			// On interruption or failure no message is sent and null is returned.
			e.printStackTrace();

		} catch (ExecutionException e) {
			e.printStackTrace();

		}

		return mat;
	}

	/**
	 * Obtiene en forma sincrónica un ArrayList de Materiales cuya descripción
	 * empiece con la descripción dada
	 * 
	 * @param material
	 * 			Material con el que se compara la descripción
	 * @return ArrayList con los materiales que coinciden con la descripción
	 */
	@SuppressLint("DefaultLocale")
	public ArrayList<MaterialVO> getByDescription(MaterialVO material) {
		String selection = "descripcion LIKE ?";

		// Prefix search on the upper-cased description, e.g. "tub" becomes "TUB%". Upper-casing
		// uses the default locale, and any % or _ in the input act as LIKE wildcards.
		String[] args = { material.getDescripcion().toUpperCase() + "%" };

		ArrayList<MaterialVO> mat = null;
		DBRequest<MaterialVO> dbRequest = this.controlador.getDbRequestFactory()
				.getRowsRequest(MaterialVO.class, selection, args);

		Future<DBResponse<MaterialVO>> future = this.controlador.getDbController()
				.submitTask(dbRequest);

		try {
			DBResponse<MaterialVO> response = future.get();
			mat = response.getRows();

			// Same reporting as getByCode: 200/10 with matches, 200/12 when empty or null.
			if (mat != null && !mat.isEmpty()) {
				MyUtils.enviarMsjHandler(handler,
						200,
						10, mat);
	
			} else {

				MyUtils.enviarMsjHandler(handler,
						200,
						12, mat);

			}

		} catch (InterruptedException e) {
			e.printStackTrace();

		} catch (ExecutionException e) {
			e.printStackTrace();

		}

		return mat;
	}
}
