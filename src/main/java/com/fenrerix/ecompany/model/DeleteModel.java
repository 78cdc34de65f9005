/*
 * Declares a Model subtype that adds no fields, constructors or methods of its own.
 */
package com.fenrerix.ecompany.model;

public class DeleteModel extends Model{
}
