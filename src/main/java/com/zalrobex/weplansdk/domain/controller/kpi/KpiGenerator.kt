package com.zalrobex.weplansdk.domain.controller.kpi

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector
import com.zalrobex.weplansdk.stats.StatsController

/**
 * Clase que se encarga de generar Kpis a partir de un SnapshotAcquisitionController.
 * @param context Contexto necesario para poder acceder al repositorio.
 * @param acquisitionController Genera nuevos snapshots que necesitan ser guardados en base de datos.
 * @param kpiRepository Repositorio que almacena los datos del controlador que nos interesan en la clase.
 */
internal class KpiGenerator<KPI, SNAPSHOT>(
    private val context: Context,
    private val acquisitionController: SnapshotAcquisitionController<SNAPSHOT>, kpiRepository: KpiRepository<SNAPSHOT, KPI>
) : KpiGen {

    /**
     * Listener que recibe los nuevos Snapshots, los guarda en base de datos y actualiza los KPI.
     */
    private val listener by lazy {
        object : SnapshotAcquisitionController.SnapshotListener<SNAPSHOT> {
            override fun onNewSnapshot(snapshot: SNAPSHOT?) {
                try {
                    // Snapshots are stored only when the account has opted in, but every snapshot
                    // still reaches StatsController below.
                    if (isAccountValidOptIn()) {
                        kpiRepository.addSnapshot(snapshot as SNAPSHOT)
                    }
                    // A null snapshot fails this cast; the catch logs it, so no exception escapes
                    // back into the acquisition controller.
                    StatsController.add(snapshot as Any)
                } catch (e: Exception) {
                    StatsController.log("Error saving snapshot Kpi", e)
                }
            }
        }
    }

    /**
     * Registration runs on construction, so each KpiGenerator instance adds one more listener to
     * the same controller.
     */
    init {
        //Añadimos el listener para guardar los snapshots.
        acquisitionController.addListener(listener)
    }

    /**
     * Procesa el evento si la cuenta es válida.
     */
    override fun generate(data: Any?) {
        // While the extra data is invalid, events are not processed or queued. Storing the
        // snapshots is checked separately against the opt-in.
        if (isAccountValid()) {
            acquisitionController.processEvent(data)
        }
    }

    /**
     * Comprueba si los datos extra de la cuenta son válidos.
     */
    private fun isAccountValid() =
        context.getUsecaseInjector().getExtraData.byDefault().isValid()

    private fun isAccountValidOptIn():Boolean {
        return context.getUsecaseInjector().getExtraData.byDefault().isValidOptIn()
    }
}
