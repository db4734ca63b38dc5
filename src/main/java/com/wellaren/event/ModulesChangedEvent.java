package com.wellaren.event;

/** Posted when a module is added or removed, so that module lists reload. */
public class ModulesChangedEvent {
}
