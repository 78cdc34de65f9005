/*
 * Holds one list of Model objects behind a getter and setter; nothing here fills it, so it stays
 * null until setMovePreList is called.
 */
package com.fenrerix.ecompany.model;

import java.util.List;

public class ListModel extends Model{
    private List<Model> movePreList;

    public List<Model> getMovePreList() {
        return movePreList;
    }

    public void setMovePreList(List<Model> movePreList) {
        this.movePreList = movePreList;
    }
}
