/*
 * Looks up users by mail through a referenced DAO base bound to UsuarioBean.
 */
package com.ml.mlmobile.sdk.persistence.usuario;

import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;
import com.ml.mlmobile.sdk.persistence.BaseComplexReferencedDAO;

import java.util.List;

public class UsuarioBeanDAO extends BaseComplexReferencedDAO<UsuarioBean> {

    public UsuarioBeanDAO() {
        super(UsuarioBean.class);
    }

    public List<UsuarioBean> findByUser(String user) {
        // LIKE matching, so wildcards in user apply, ASCII case is ignored, and several rows may
        // come back.
        return find("mail LIKE ?", new String[] {user}, null, null, null);
    }
}
