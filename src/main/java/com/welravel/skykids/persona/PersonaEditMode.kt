/*
 * Describes how persona data is being edited and turns that mode into the PersonaOperation to
 * perform. CreateFirst and Create carry no persona, while Update and Delete hold the one being
 * edited.
 */
package com.welravel.skykids.persona

import com.welravel.skykids.model.persona.Persona
import java.io.Serializable

sealed class PersonaEditMode : Serializable {

    object CreateFirst : PersonaEditMode()
    object Create : PersonaEditMode()
    data class Update(val persona: Persona) : PersonaEditMode()
    data class Delete(val persona: Persona) : PersonaEditMode()

    /**
     * The operation wraps the persona argument, not the one stored in Update or Delete. Both
     * CreateFirst and Create give a Create operation.
     */
    fun toPersonaOperation(persona: Persona): PersonaOperation = when (this) {
        is CreateFirst -> PersonaOperation.Create(persona)
        is Create -> PersonaOperation.Create(persona)
        is Update -> PersonaOperation.Update(persona)
        is Delete -> PersonaOperation.Delete(persona)
    }

    /**
     * Only Update converts, and it keeps its stored persona. Every other mode throws
     * IllegalArgumentException naming its own class.
     */
    fun toDelete(): Delete = when (this) {
        is Update -> Delete(persona)
        is CreateFirst -> throw IllegalArgumentException("It's not possible to convert from ${this::class.java.name} to Delete")
        is Create -> throw IllegalArgumentException("It's not possible to convert from ${this::class.java.name} to Delete")
        is Delete -> throw IllegalArgumentException("It's not possible to convert from ${this::class.java.name} to Delete")
    }
}
