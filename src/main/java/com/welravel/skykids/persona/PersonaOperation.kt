/*
 * Pairs a persona with the action to apply to it; two operations are equal only when both the
 * subclass and the persona match.
 */
package com.welravel.skykids.persona

import com.welravel.skykids.model.persona.Persona
import java.io.Serializable

sealed class PersonaOperation(val persona: Persona) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps Create and Delete of the same persona unequal.
        if (javaClass != other?.javaClass) return false
        other as PersonaOperation
        return persona == other.persona
    }

    /**
     * Hashing just the persona stays consistent with equals.
     */
    override fun hashCode(): Int = persona.hashCode()

    class Create(persona: Persona) : PersonaOperation(persona)
    class Update(persona: Persona) : PersonaOperation(persona)
    class Delete(persona: Persona) : PersonaOperation(persona)
}
