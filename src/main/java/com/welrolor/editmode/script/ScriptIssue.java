package com.welrolor.editmode.script;

/** Объект ошибки парсинга/выполнения для валидатора. */
public record ScriptIssue(int line, String message) {}
