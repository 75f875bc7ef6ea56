package com.ml.mlmobile.sdk.persistence.deporte;

import com.ml.mlmobile.sdk.model.deporte.EconomiaBean;
import com.ml.mlmobile.sdk.persistence.BaseComplexReferencedDAO;

/**
 * This class represent a DAO access for a Economia Bean object
 */
public class EconomiaBeanDAO extends BaseComplexReferencedDAO<EconomiaBean> {


    /**
     * Adds nothing; saving, deleting and loading all come from BaseComplexReferencedDAO.
     */
    public EconomiaBeanDAO() {
        super(EconomiaBean.class);
    }

}
