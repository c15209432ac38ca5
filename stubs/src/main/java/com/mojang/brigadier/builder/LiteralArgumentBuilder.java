// Stand-in for Brigadier's literal node: matches one fixed word.
package com.mojang.brigadier.builder;

public final class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public String getName() {
        return literal;
    }

    /**
     * Brigadier's builders lack parse; the built nodes match words.
     */
    @Override
    public Object parse(String word) {
        return literal.equals(word) ? word : null;
    }
}
