package app.refresh

/** A page whose list its adapter can ask to reload (MultiTask kind 5 after a rename). */
interface RefreshListener
