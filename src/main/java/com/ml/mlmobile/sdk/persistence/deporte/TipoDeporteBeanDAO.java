/*
 * Gives sport types the base referenced persistence, with no extra columns, children or queries of
 * their own.
 */
package com.ml.mlmobile.sdk.persistence.deporte;

import com.ml.mlmobile.sdk.model.deporte.TipoDeporteBean;
import com.ml.mlmobile.sdk.persistence.BaseComplexReferencedDAO;

/**
 * TipoDeporteBean DAO
 */
public class TipoDeporteBeanDAO extends BaseComplexReferencedDAO<TipoDeporteBean> {

    public TipoDeporteBeanDAO() {
        super(TipoDeporteBean.class);
    }

}
