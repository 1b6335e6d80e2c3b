// Stand-in for NeoForge's TransactionContext: the transaction an energy transfer runs in.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
}
