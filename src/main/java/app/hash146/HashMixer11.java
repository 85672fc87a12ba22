/*
 * Computes deterministic int, long, string, array and map transforms whose results depend on the
 * public mutable seed field, so assigning seed between calls changes later outputs. Each method
 * keeps its working values (acc, wobble, state, mix) in locals started from constants and seed, so
 * calls do not affect one another and can come in any order. Strings are capped at their first 64
 * characters and arrays at their first 32 elements. Null strings act as empty, null arrays act as
 * length zero, and null maps give empty maps. The map-tagging methods carry locals from entry to
 * entry, so each new key depends on the entries before it in iteration order.
 */
package app.hash146;

import app.hash66.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic hashing and mixing helpers for ints, strings, arrays and maps,
 * all driven by {@link #seed}.
 */
public final class HashMixer11 {
    /**
     * Public and mutable, and read at call time by the methods below. Methods that take their own
     * int seed parameter xor it with this field rather than replacing it.
     */
    public int seed = 376886;
    public final long salt;

    public HashMixer11() {
        salt = 479688665L;
    }

    // hash a pair of ints
    public int combine(int a, int b) {
        // a and b first meet in one symmetric xor, so they differ in effect only because a is also
        // added on its own below.
        int mix = b ^ a ^ seed;
        int wobble = Integer.reverse(mix) ^ 0x1c977a99;
        int acc = (a + wobble) * 575 + Integer.rotateLeft(mix, mix & 0x1f);
        int drift = 479689369 + (wobble + wobble - (acc - seed));
        // The two passes lower acc by 2 * (seed + drift) with int wraparound; for example, seed 10
        // and drift 5 lower acc by 30.
        for (int round = 0; round < 2; round++) {
            acc -= seed + drift;
        }
        // drift is shifted by its own low five bits, so drift = 3 gives 3 + 24 = 27 before the
        // rotation by 28.
        return acc ^ Integer.rotateLeft(drift + (drift << (drift & 0x1f)), 28) ^ wobble;
    }

    // mix a single int
    public int mixValue(int a) {
        // a enters twice: through mix here, and directly in acc and in the final (a | wobble)
        // term.
        int mix = seed ^ a;
        int wobble = Integer.reverseBytes(mix) ^ 0x1c97795d;
        // Subtraction binds tighter than xor, so this is 0x1c97795d ^ (479689053 - a).
        int acc = 0x1c97795d ^ 479689053 - a;
        // The low two bits of mix - wobble pick the branch: 0 and 1 have their own cases, and 2 or
        // 3 fall to default, which folds seed in again.
        switch ((mix - wobble) & 0x3) {
            case 0:
                acc -= (Integer.bitCount(wobble) ^ acc) - (mix + mix) * 515;
                break;
            case 1:
                wobble -= acc + wobble;
                break;
            default:
                acc += seed ^ mix;
        }
        int rotated = Integer.rotateRight(mix, wobble & 0x1f);
        int twist = acc - (rotated - (acc ^ seed));
        // & and + bind before ^, so wobble & 0x152 and the rotated sum plus (wobble + (wobble -
        // seed)) are formed first, and then every term is xored.
        return (a | wobble) ^ wobble & 0x152 ^ (mix + wobble) * 31 ^ mix
                ^ Integer.rotateLeft(twist + twist * seed, 6) + (wobble + (wobble - seed));
    }

    // build a series of up to 64 longs
    public List<Long> buildLongSeries(int count) {
        // count also seeds mix, so the value at each position depends on count as well as on seed
        // and position.
        int mix = seed ^ count;
        int bits = Integer.bitCount(mix);
        int acc = 479689573;
        int wobble = bits ^ 0x1c977b65;
        List<Long> out = new ArrayList<>();
        // Clamps the number of entries to 0..64; for example, -3 gives an empty list and 100 gives
        // 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // lead and acc stay fixed across the four inner rounds, so the same branch runs all
            // four times and only wobble moves.
            int lead = mix - (Integer.bitCount(mix) ^ acc);
            int turn = 4;
            do {
                if (Integer.rotateRight(lead, acc & 0x1f) < lead) {
                    wobble ^= acc * i - (Integer.highestOneBit(seed) ^ wobble);
                } else {
                    wobble += acc * acc;
                }
            } while (--turn > 0);
            int gap = lead ^ (lead + acc) * 439 + Integer.rotateRight(acc, seed & 0x1f);
            acc += Integer.highestOneBit(i) ^ wobble ^ ((wobble | gap) ^ wobble & 0x20d);
            // Shifting by seed's low five bits can drop high bits and flip the sign, so this
            // signed comparison depends on seed.
            if (gap << (seed & 0x1f) > acc) {
                acc ^= seed ^ wobble ^ (acc ^ seed);
                wobble = Integer.rotateRight(gap, acc & 0x1f) + (wobble ^ gap);
            } else {
                gap = (gap | acc) ^ acc & 0xc9 ^ gap + acc;
            }
            mix = gap + Integer.rotateRight(wobble, gap & 0x1f);
            // Shift and & bind before ^, so the high 32 bits are (rotateLeft(acc, 25) - wobble) ^
            // mix and the low 32 bits are acc read as unsigned.
            out.add((long) (Integer.rotateLeft(acc, 25) - wobble ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    // encode a string, read backwards, into printable characters
    public String encodeString(String input) {
        // state, acc and wobble carry from one character to the next, so each output character
        // depends on every earlier step.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 479689305;
        int wobble = reversed ^ 0x1c977a59;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters count, and the loop visits them from index length - 1 down
        // to 0.
        int length = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            input.charAt(length - 1 - i);
            wobble -= Integer.rotateRight(state, acc & 0x1f);
            state ^= (wobble + acc) * 457;
            // The body runs once per character, because n passes the test at 1 and fails it at 0.
            for (int n = 1; n-- > 0;) {
                int left;
                int right;
                if ((Integer.reverseBytes(state) ^ acc) > acc) {
                    left = (wobble + state) * 79;
                    right = Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    left = seed | acc;
                    right = acc & 0xcd;
                }
                wobble ^= left ^ right;
            }
            acc = acc & 0x27 ^ (acc | wobble);
            // & 0x3f keeps 0 to 63, and adding 32 maps that onto space (32) through underscore
            // (95); for example, 5 becomes '%'.
            out.append((char) (((Integer.rotateLeft(acc, 7) + wobble ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    // chunker that cuts at deterministic edges
    public List<String> splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 479689154;
        int wobble = bits ^ 0x1c9779c2;
        if (input == null) {
            input = "";
        }
        // Chunks joined in order give back exactly the first min(length, 64) characters of the
        // input.
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            // The char is 0 to 65535, so any negative shifted state compares lower and takes the
            // first branch.
            if (state << (wobble & 0x1f) < c) {
                state = wobble >>> (c & 0x1f);
                acc = (wobble >> (seed & 0x1f)) + (acc ^ Integer.lowestOneBit(wobble));
            } else {
                wobble ^= (acc + state) * 155;
            }
            // state ^ (x ^ state) equals x, so lead is Integer.lowestOneBit(seed).
            int lead = state ^ (Integer.lowestOneBit(seed) ^ state);
            int twist = wobble - ((acc + wobble) * 585 ^ acc + lead);
            wobble = twist ^ (acc + c) * 315 + twist * seed;
            int sum = (Integer.highestOneBit(seed) ^ acc) + (acc - lead);
            state = sum + sum;
            buf.append(c);
            // A cut follows the current character whenever bits 1 and 2 of the mixed value are
            // both zero. The character is appended first, so no chunk is empty.
            if (((Integer.rotateLeft(acc, 25) - wobble ^ state) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Characters after the last cut form the final chunk. Empty or null input gives an empty
        // list.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    // split a string, read backwards, at deterministic edges
    public String[] splitTokens(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 479689457;
        int wobble = reversed ^ 0x1c977af1;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read from the end of the capped prefix, so for "abc" the order is c,
            // b, a and the joined parts read "cba".
            char c = input.charAt(length - 1 - i);
            // The rotation distance comes from the character's low five bits, so the branch
            // depends on both state and c.
            switch (Integer.rotateLeft(state, c & 31) & 3) {
                case 0:
                    wobble ^= ((seed | wobble) ^ wobble & 0x24a) - (state >> (wobble & 0x1f));
                    break;
                case 1:
                    acc ^= (acc + acc) * 725 ^ Integer.rotateRight(wobble, state & 0x1f);
                    break;
                default:
                    state += ((seed | acc) ^ acc & 0x1b6) - Integer.rotateRight(wobble, wobble & 0x1f);
            }
            int lead = wobble + ((wobble | seed) ^ wobble & 0x207);
            // The character enters acc through acc + c. The sum is then scaled by 419 and 2 *
            // state is added.
            acc = (acc + (acc + c + (state ^ state)) + lead) * 419 + (state + state);
            wobble = lead + ((seed ^ lead) - (state ^ lead));
            cur.append(c);
            // A split follows whenever the low bit of the mixed value is zero. Parts therefore
            // hold reversed text and are never empty.
            if (((Integer.rotateLeft(acc, 25) - wobble ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // count trimmed keys tagged with a small hex suffix
    public Map<String, Integer> countKeys(String[] keys) {
        int bits = Integer.bitCount(seed);
        int acc = 479689602;
        int wobble = bits ^ 0x1c977b82;
        // Null counts as empty, only the first 32 keys are read, and null entries are allowed.
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int base = 0; base < count; base++) {
            String key = keys[base];
            // A null key hashes as 0. The untrimmed key's hashCode is used, so " a" and "a" can
            // get different suffixes on the same base "a".
            int mixed = acc + (((key == null ? 0 : key.hashCode()) + seed) * 119 ^ (seed ^ acc));
            int drift = wobble + ((Integer.lowestOneBit(mixed) ^ seed) - (mixed + seed));
            // This is an arithmetic shift by seed's low five bits; with a distance of 0, acc would
            // become mixed - mixed = 0.
            acc = mixed - (mixed >> (seed & 0x1f));
            wobble = (Integer.reverseBytes(drift) ^ acc) + (Integer.reverseBytes(seed) ^ seed);
            for (int inner = 0; inner < 4; inner++) {
                acc ^= (Integer.reverseBytes(acc) ^ acc) - (wobble >>> (seed & 0x1f));
                wobble ^= (wobble | seed) ^ wobble & 0x14f ^ acc - acc;
            }
            // The suffix is 0 to 0x1f printed in lowercase hex: 0x1a gives "1a" and 5 gives "5". A
            // null key contributes an empty base.
            String label = (keys[base] == null ? "" : keys[base].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 30) - wobble ^ seed) & 0x1f);
            // Equal labels share one counter, including different keys that concatenate alike,
            // such as "a" + "1f" and "a1" + "f". LinkedHashMap keeps first-seen order.
            int existing = counts.get(label) == null ? 0 : counts.get(label);
            counts.put(label, existing + 1);
        }
        return counts;
    }

    // transform up to 32 ints
    public int[] transformInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 479689571;
        int wobble = reversed ^ 0x1c977b63;
        int length = 0;
        if (input != null) {
            // Null gives an empty array, and longer arrays are cut to 32 elements.
            length = Math.min(input.length, 32);
        }
        int[] out = new int[length];
        for (int pos = 0; pos < length; pos++) {
            int val = input[pos];
            // acc is shifted by its own low five bits; for example, acc = 3 gives 24.
            wobble -= acc << (acc & 0x1f);
            int shift = wobble & 0x1f;
            int flick = state - (state - val + Integer.rotateRight(state, shift));
            // acc - (acc - wobble) is wobble, so acc takes wobble's value here.
            acc -= acc - wobble;
            if (flick - seed < acc) {
                acc = acc - (acc - flick - Integer.rotateLeft(acc, shift)) + (flick ^ wobble);
            } else {
                wobble = wobble + wobble ^ wobble;
            }
            // A fresh three-slot array per element. The loop below reads only Integer.lowestOneBit
            // of each slot, in slot order.
            int[] queue = new int[3];
            state = wobble ^ val;
            queue[0] = (wobble | acc) ^ wobble & 0x1c3;
            queue[1] = (state + seed) * 539;
            queue[2] = state << (seed & 0x1f);
            for (int t2 = 0; t2 < 3; t2++) {
                state = (acc << (wobble & 0x1f)) - (state ^ Integer.lowestOneBit(queue[t2]));
            }
            // xor binds last, so the element is (rotateLeft(acc, 10) - wobble) ^ state.
            out[pos] = Integer.rotateLeft(acc, 10) - wobble ^ state;
        }
        return out;
    }

    // fold up to 32 longs, last first, into one long
    public long foldLongs(long[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 479689433;
        int wobble = bits ^ 0x1c977ad9;
        int length = 0;
        if (input != null) {
            // With null or empty input no rounds run, and the result comes from the starting
            // constants and seed alone.
            length = Math.min(input.length, 32);
        }
        for (int i = 0; i < length; i++) {
            long l = input[length - 1 - i];
            // Folds the two halves by xor; for example, 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (l ^ l >>> 32);
            state = (acc >> (acc & 0x1f)) + (state & 0x17c ^ (state | acc));
            int rounds = 2;
            int turn = 2;
            // The post-decrement means the body sees turn as 1 on the first pass and 0 on the
            // second.
            while (turn-- > 0) {
                // This is a signed test on a wrapping product, so overflow in * 971 can decide the
                // branch.
                if ((state + wobble) * 971 < turn) {
                    acc -= (acc + folded) * 253 + (wobble + folded);
                } else {
                    state ^= wobble;
                }
            }
            int spin = wobble ^ Integer.rotateRight(wobble, wobble & 0x1f);
            wobble = spin * state + spin;
            acc = acc + acc - ((folded | state) ^ state & 0x7c) ^ acc;
            // Runs with rounds at 2 and then 1. bitCount is 1 for both, so the test compares 1 ^
            // wobble with rounds.
            do {
                if ((Integer.bitCount(rounds) ^ wobble) != rounds) {
                    state -= acc - seed;
                } else {
                    acc ^= Integer.rotateRight(wobble, seed & 0x1f);
                }
            } while (--rounds > 0);
        }
        // The high half is (rotateLeft(acc, 6) - wobble) ^ state, and the low half is acc read as
        // unsigned, because & applies before the xor.
        return (long) (Integer.rotateLeft(acc, 6) - wobble ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // transform up to 32 bytes with a rolling loop
    public byte[] transformBytes(byte[] input, int seed) {
        // The parameter seed shadows the field, and this.seed names the field. The argument
        // reaches the output only through this mix.
        int mix = seed ^ this.seed;
        Integer.bitCount(mix);
        int length = 0;
        if (input != null) {
            length = Math.min(input.length, 32);
        }
        byte[] out = new byte[length];
        int acc = 479689119;
        for (int i = 0; i < length; i++) {
            byte v = input[i];
            // The two mix terms cancel in the xor, so mix grows by bitCount(this.seed) ^ acc.
            mix += Integer.bitCount(this.seed) ^ mix ^ (acc ^ mix);
            // xoring a nonzero count always changes mix, so this branch runs whenever the seed
            // field is nonzero.
            if ((Integer.bitCount(this.seed) ^ mix) != mix) {
                // mix - (mix + v) leaves mix equal to -v.
                mix -= mix + v;
            } else {
                acc += (acc + this.seed) * 343 + (Integer.bitCount(this.seed) ^ acc);
            }
            int spread = Integer.rotateRight(acc, this.seed & 0x1f) + Integer.rotateRight(acc, acc & 0x1f)
                    - Integer.rotateRight(acc, v & 0x1f);
            // The cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 13) ^ mix ^ spread);
        }
        return out;
    }

    // copy a map, prefixing keys with a tag and suffixing a hex hash
    public Map<String, String> tagKeys(Map<String, String> input, String tag) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 479688978;
        int wobble = reversed ^ 0x1c977912;
        Map<String, String> out = new LinkedHashMap<>();
        // Null input returns an empty map, and a null tag acts as empty.
        if (input == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> ent : input.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String key = String.valueOf(ent.getKey());
            // test mixes the key hash with acc, state and wobble carried from earlier entries, so
            // the same key gets different suffixes at different positions.
            int test = acc ^ (key.hashCode() ^ state ^ (wobble ^ wobble)) ^ Integer.rotateLeft(wobble, wobble & 0x1f);
            int round = 3;
            while (round-- > 0) {
                // state is fixed in this loop and the first branch leaves wobble alone, so once
                // the first branch is taken it repeats in every remaining round.
                if ((state ^ wobble) >= state) {
                    test += (seed + test) * 401 - (Integer.bitCount(wobble) ^ state);
                } else {
                    wobble = (wobble >>> (state & 0x1f)) + ((test | test) ^ test & 0x39e);
                }
            }
            acc = test + (wobble >>> (test & 0x1f));
            state += Integer.rotateRight(wobble, seed & 0x1f);
            // toHexString prints unsigned, so negative values give eight digits; for example, -1
            // gives "ffffffff".
            String vstr = Integer.toHexString(Integer.rotateLeft(acc, 3) + wobble ^ state);
            // Values become strings too. If two new keys coincide, put keeps the later value at
            // the first key's position.
            out.put(tag + key + vstr, String.valueOf(ent.getValue()));
        }
        return out;
    }

    // encode a string, read backwards, into printable characters
    public String mangleText(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);
            // mix and wobble are rebuilt from state for each character, so state alone carries
            // over between characters.
            int mix = 479689349 + state;
            int wobble = (seed ^ mix) + (0x1c977a85 ^ state) ^ state;
            int pass = 1;
            // Runs once, since pass is 1 on the first test.
            while (pass-- > 0) {
                wobble ^= (959378698 + state) * 61 >= wobble ? Integer.reverse(seed) ^ mix
                        : Integer.rotateLeft(479689349, mix & 0x1f) + ((wobble | wobble) ^ wobble & 0x74);
            }
            // The character enters only here, replacing state before the two rounds below.
            state = wobble ^ c;
            for (int k = 0; k < 2; k++) {
                mix ^= Integer.reverse(mix) ^ state;
                state ^= Integer.rotateLeft(mix, state & 0x1f) - (state + k);
            }
            sb.append((char) (((Integer.rotateLeft(479689349, 5) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // derive an int from the value mixed by HashMixer5
    public int deriveInt(int a) {
        // A new HashMixer5 is built on every call, and its mixSingle result is the only path by
        // which a reaches the result.
        HashMixer5 alt = new HashMixer5();
        int derived = alt.mixSingle(a);
        int mix = seed ^ derived;
        int spread = mix * mix - (Integer.reverseBytes(mix) ^ 0x1c97792e) * mix;
        int acc = mix + (1033929796 - spread * derived);
        int test = Integer.rotateRight(479689006, derived & 0x1f) ^ (spread ^ spread);
        // test and acc stay fixed in these three passes, so only spread evolves.
        for (int next = 0; next < 3; next++) {
            spread ^= (acc << (test & 0x1f)) - (spread - seed);
        }
        int low = Integer.lowestOneBit(spread) ^ test;
        // + binds before ^, so the result is (rotateLeft(test, 30) + spread) ^ low.
        return Integer.rotateLeft(test, 30) + spread ^ low;
    }

    // hash a string, read backwards
    public int hashString(String input, int seed) {
        // The argument seed shadows the field and is combined with this.seed only here.
        int mix = seed ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 479689030;
        int wobble = reversed ^ 0x1c977946;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = input.charAt(length - 1 - i);
            switch ((wobble - acc) & 0x3) {
                case 0:
                    wobble = Integer.rotateLeft(mix, acc & 0x1f);
                    break;
                case 1:
                    mix += (acc | wobble) ^ acc & 0xfe;
                    break;
                case 2:
                    wobble += wobble;
                    break;
                case 3:
                    wobble += (Integer.highestOneBit(wobble) ^ acc) + (this.seed ^ wobble);
                    break;
                default:
                    acc = this.seed * wobble;
            }
            // & binds before ^, so lead is wobble ^ (wobble | c) ^ (wobble & 0x1ec).
            int lead = wobble ^ ((wobble | c) ^ wobble & 0x1ec);
            acc ^= Integer.rotateRight(acc, acc & 0x1f);
            for (int next = 0; next < 3; next++) {
                lead -= mix - this.seed + (mix + lead) * 417;
            }
            // - binds before ^, so mix - mix ^ x is 0 ^ x, and wobble becomes lead - ((c + mix) *
            // 637).
            wobble = lead - (mix - mix ^ (c + mix) * 637);
        }
        return Integer.rotateLeft(acc, 1) + wobble ^ mix;
    }

    // encode a string, read backwards, into printable characters
    public String encodeText(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 479689589;
        int wobble = bits ^ 0x1c977b75;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = input.charAt(length - 1 - i);
            int lead = wobble - (Integer.reverseBytes(acc) ^ state);
            acc = Integer.rotateRight(lead, state & 0x1f);
            int dither = 4;
            int shift;
            // acc is unchanged inside the loop, so shift is the same on all four passes and is
            // reused when wobble is rebuilt.
            do {
                shift = acc & 0x1f;
                state ^= Integer.rotateRight(acc, shift);
                lead -= (acc | acc) ^ acc & 0x2d7;
            } while (--dither > 0);
            int twist = lead - ((seed ^ acc) - (Integer.highestOneBit(state) ^ lead));
            int turned;
            // The character is used only in this test: a match between the twisted value and c
            // picks the second rotation form.
            if ((Integer.reverse(twist) ^ acc) != c) {
                int amount = state & 0x1f;
                turned = Integer.rotateLeft(twist - (acc >>> amount), amount);
            } else {
                int amount = twist & 0x1f;
                turned = twist ^ (twist >>> amount) + (state << amount);
            }
            wobble = turned - (Integer.rotateLeft(acc, shift) + ((acc | turned) ^ acc & 0x189)) + (acc + acc) * 899;
            // As elsewhere, & 0x3f plus 32 keeps each output character between space and
            // underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 8) + wobble ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // index of the last int whose mixed hash equals seed, or -1
    public int findIndex(int[] input, int seed) {
        // The parameter seed is mixed in here and is also the target the hash must equal below.
        int mix = this.seed ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 479688773;
        int wobble = reversed ^ 0x1c977845;
        int length = 0;
        if (input != null) {
            length = Math.min(input.length, 32);
        }
        int result = -1;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            switch (((mix + v) * 181) & 0x3) {
                case 0:
                    acc += wobble - mix;
                    break;
                case 1:
                    acc ^= this.seed + acc + (Integer.highestOneBit(acc) ^ acc);
                    break;
                case 2:
                    wobble += mix * mix;
                    break;
                case 3:
                    mix -= v * mix + (mix << (this.seed & 0x1f));
                    break;
                default:
                    acc ^= Integer.reverseBytes(acc);
                    acc ^= (v + wobble) * 381;
            }
            acc -= (mix + mix) * 911;
            // (mix | mix) is mix and & binds first, so blend is mix with the bits of 0x137
            // cleared.
            int blend = (mix | mix) ^ mix & 0x137;
            int lead = wobble ^ (blend ^ mix * this.seed);
            mix ^= (this.seed + acc) * 603;
            // wobble becomes lead with the bits of 0xdb cleared, since (lead & 0xdb) ^ lead does
            // exactly that.
            wobble = lead & 0xdb ^ (lead | lead);
            // Later matches overwrite result, so the last matching index wins. -1 means no match
            // among the first 32 elements.
            if ((Integer.rotateLeft(acc, 14) ^ mix ^ wobble) == seed) {
                result = i;
            }
        }
        return result;
    }

    // render printable characters, one per input character
    public String renderText(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 479688718;
        int wobble = reversed ^ 0x1c97780e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.charAt(i);
            // acc grows by 939 times twice state for each character, and state starts at seed.
            acc += (state + state) * 939;
            state -= wobble - wobble;
            wobble = state ^ state;
            int pivot = 1;
            // Runs once: wobble becomes acc squared, and state drops by acc arithmetically shifted
            // by its own low five bits.
            while (pivot-- > 0) {
                wobble = acc * acc;
                state -= acc >> (acc & 0x1f);
            }
            out.append((char) (((Integer.rotateLeft(acc, 27) + wobble ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    // hash a string, read forwards
    public int toByteMap(String input, int seed) {
        // The parameter seed shadows the field and is xored with it here.
        int mix = seed ^ this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 479688801;
        int wobble = bits ^ 0x1c977861;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            // wobble - acc differs from wobble exactly when acc is nonzero, so the second branch
            // runs only when acc is 0.
            if (wobble - acc != wobble) {
                acc ^= mix * c;
            } else {
                mix += acc;
            }
            int lead = wobble - ((acc + c) * 749 + (Integer.reverseBytes(wobble) ^ acc));
            int trail = acc + (Integer.rotateLeft(mix, lead & 0x1f) ^ lead + lead);
            // The first branch needs reverse(this.seed) ^ lead to equal mix exactly. Otherwise
            // lead is rebuilt from trail and mix.
            for (int v = 0; v < 4; v++) {
                if ((Integer.reverse(this.seed) ^ lead) == mix) {
                    mix ^= (lead | mix) ^ lead & 0xc ^ lead >> (trail & 0x1f);
                } else {
                    lead = ((trail | mix) ^ trail & 0x3de) + (lead & 0x26c ^ (lead | trail));
                }
            }
            acc = trail ^ (lead - this.seed ^ (trail + lead) * 549);
            mix -= (acc | c) ^ acc & 0x2d8;
            wobble = lead - Integer.rotateRight(lead, c & 0x1f);
        }
        // Returns (rotateLeft(acc, 13) + wobble) ^ mix; empty input uses only seed-derived
        // starting values.
        return Integer.rotateLeft(acc, 13) + wobble ^ mix;
    }

    // copy a map, prefixing keys with a tag and suffixing a hex hash
    public Map<String, String> hashKeys(Map<String, String> input, String tag) {
        int state = seed;
        int wobble = Integer.reverseBytes(state) ^ 0x1c977a83;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> key : input.entrySet()) {
            String k = String.valueOf(key.getKey());
            int token = k.hashCode();
            // acc is rebuilt for each entry from state and wobble, which carry over from the
            // previous entry.
            int acc = wobble ^ (state + wobble) * 279;
            int round = 3;
            // state is fixed here, so after the three rounds acc is either unchanged or equal to
            // (state + 479689347) * 517.
            while (round-- > 0) {
                if (acc >> (state & 0x1f) < 479689347) {
                    acc = (state + 479689347) * 517;
                }
            }
            int mix = state + (acc ^ token ^ acc - state);
            int drop;
            // 8 * mix equals mix only for 0, since 7 is odd, so the else branch runs only when mix
            // is zero.
            if (mix << 3 != mix) {
                mix = Integer.rotateLeft(mix, mix & 0x1f) - (mix ^ 0x1c977a83);
                // The unsigned shift makes drop nonnegative.
                drop = 479689347 >>> (seed & 0x1f);
            } else {
                drop = (479689347 >> (acc & 0x1f)) + (479689347 >> (seed & 0x1f));
            }
            wobble = acc - drop;
            state = mix + (token ^ 0x1c977a83 ^ (seed ^ wobble));
            String newKey = tag + k + Integer.toHexString(Integer.rotateLeft(479689347, 26) ^ state ^ wobble);
            out.put(newKey, String.valueOf(key.getValue()));
        }
        return out;
    }

    // split a string, read backwards, at deterministic edges
    public String[] splitSegments(String text) {
        int reversed = Integer.reverse(seed);
        int acc = 479689150;
        int wobble = reversed ^ 0x1c9779be;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);
            Integer.rotateRight(seed, wobble & 0x1f);
            // Three rounds stir wobble from seed and from acc's bit count.
            for (int k = 0; k < 3; k++) {
                wobble -= (wobble + seed) * 823 - (Integer.bitCount(acc) ^ acc);
            }
            // + and - bind before ^, so acc, acc + seed - (seed ^ (seed & 0x343)),
            // Integer.reverse(c) and (seed + wobble) * 957 are xored and added to wobble.
            wobble += acc ^ acc + seed - ((seed | seed) ^ seed & 0x343) ^ Integer.reverse(c) ^ (seed + wobble) * 957;
            acc = Integer.rotateLeft(wobble, wobble & 0x1f) ^ ((seed | wobble) ^ seed & 0x382);
            sb.append(c);
            // A cut follows whenever the low three bits are zero. Parts hold reversed text and are
            // never empty.
            if (((Integer.rotateLeft(acc, 4) - wobble ^ seed) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // scale up to 32 doubles by hash-derived factors
    public double[] mangleSeed(double[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 479688841;
        int wobble = bits ^ 0x1c977889;
        int length = 0;
        if (input != null) {
            length = Math.min(input.length, 32);
        }
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the IEEE pattern are used, so 1.0 and 2.0 both give v = 0.
            int v = (int) Double.doubleToLongBits(input[i]);
            int lead = (state ^ (acc ^ state)) + wobble * wobble;
            state = lead - (Integer.reverse(acc) ^ lead);
            acc = v + acc - (acc >> (seed & 0x1f));
            wobble += wobble * acc ^ Integer.rotateRight(acc, state & 0x1f);
            switch ((wobble + acc) & 0x3) {
                case 0:
                    wobble -= (state + state) * 933;
                    break;
                case 1:
                    state = (state | wobble) ^ wobble & 0x1f9;
                    break;
                default:
                    wobble ^= state + acc;
            }
            // The factor is 1 to 128 over abs(wobble) + 1, both positive. Signs are kept, and
            // zero, infinity and NaN stay as they are. Casting to double before Math.abs keeps
            // Integer.MIN_VALUE positive.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 12) ^ state ^ wobble) & 0x7f) + 1.0)
                    / (Math.abs((double) wobble) + 1.0);
        }
        return out;
    }

    // scale up to 32 doubles by hash-derived factors
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 479689069;
        int wobble = bits ^ 0x1c97796d;
        int length = 0;
        if (input != null) {
            length = Math.min(input.length, 32);
        }
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            double d = input[i];
            int v = (int) Double.doubleToLongBits(d);
            int lead = state - wobble * acc;
            state = lead ^ (lead + seed) * 193 + (acc ^ wobble);
            int mixed;
            // Signed test of state, shifted by v's low five bits, against v.
            if (state << (v & 0x1f) > v) {
                mixed = acc ^ Integer.rotateRight(state, seed & 0x1f) + (wobble - seed) ^ wobble * wobble;
            } else {
                mixed = acc + (wobble + acc) * 739;
            }
            int trail = wobble ^ v + wobble;
            for (int k = 0; k < 2; k++) {
                mixed = ((mixed ^ (trail ^ mixed) - (state - mixed)) + trail) * 597;
            }
            acc = mixed ^ Integer.rotateRight(state, trail & 0x1f);
            wobble = trail - ((state + trail) * 613 ^ seed + acc);
            // Same scaling rule as mangleSeed, with the factor taken from rotateLeft(acc, 10) ^
            // state ^ wobble.
            double result = d * (((Integer.rotateLeft(acc, 10) ^ state ^ wobble) & 0x7f) + 1.0)
                    / (Math.abs((double) wobble) + 1.0);
            out[i] = result;
        }
        return out;
    }

    // hash a string, read forwards
    public int mangleText(String input, int seed) {
        // The parameter seed shadows the field and is xored with it here.
        int mix = seed ^ this.seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 479689353;
        int wobble = swapped ^ 0x1c977a89;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            // >>> binds before ^, so lead is mix ^ (wobble >>> (this.seed & 0x1f)).
            int lead = mix ^ wobble >>> (this.seed & 0x1f);
            int trail;
            if (wobble >> (acc & 0x1f) != acc) {
                lead ^= wobble << (lead & 0x1f);
                trail = wobble ^ (lead + wobble) * 473;
            } else {
                trail = wobble - this.seed + wobble * lead;
            }
            // c reaches the state only through its lowest set bit here and through c + lead below.
            int blend = Integer.lowestOneBit(c) ^ lead ^ trail >> (trail & 0x1f);
            mix = lead - (c + lead ^ (trail + trail) * 925);
            acc = blend + (this.seed * trail + (blend - mix));
            wobble = trail ^ trail + mix;
        }
        return Integer.rotateLeft(acc, 9) ^ mix ^ wobble;
    }

    // merge two ints into one
    public int mergeBits(int a, int b) {
        // a and b meet symmetrically in mix, but a is reused alone in acc, lead and the return.
        int mix = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 479688689;
        int wobble = swapped ^ 0x1c9777f1;
        int loop = 2;
        // Each of the two rounds subtracts mix ^ a from acc, then lowers mix by (mix | wobble) ^
        // (mix & 0x152).
        while (loop-- > 0) {
            acc -= mix ^ a;
            mix -= (mix | wobble) ^ mix & 0x152;
        }
        int lead = wobble + ((Integer.bitCount(a) ^ acc) + (acc - a));
        int trail = mix - lead ^ Integer.rotateRight(acc, lead & 0x1f);
        return Integer.rotateLeft(acc + (trail ^ a) + (((trail | lead) ^ trail & 0x89) - (a ^ lead)), 6) ^ trail ^ lead;
    }

    // scramble a single int
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int wobble = Integer.bitCount(mix) ^ 0x1c9779b9;
        // After the loop, wobble is 479689145 rotated left by mix's low five bits.
        for (int round = 0; round < 3; round++) {
            wobble = Integer.rotateLeft(479689145, mix & 0x1f);
        }
        int folded = mix ^ (seed ^ wobble ^ (Integer.bitCount(479689145) ^ 0x1c9779b9));
        // The unsigned shift gives a nonnegative value whenever value's low five bits are nonzero.
        int acc = wobble + ((wobble >>> (value & 0x1f)) - ((value | wobble) ^ wobble & 0x237));
        // drift is acc - ((acc >>> 25) ^ (seed + acc)), since + binds before ^.
        int drift = acc - (acc >>> 25 ^ seed + acc);
        return Integer.rotateLeft(479689145, 15) + drift ^ folded;
    }

    // copy a map, prefixing keys with a tag and suffixing a hex hash
    public Map<String, String> labelKeys(Map<String, String> input, String tag) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 479689229;
        int wobble = bits ^ 0x1c977a0d;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> ent : input.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int token = key.hashCode();
            // This reduces to (wobble & 0x36c) ^ seed ^ state, as the two plain wobble terms
            // cancel.
            int lead = wobble ^ ((wobble | wobble) ^ wobble & 0x36c ^ (seed ^ state));
            int spread = lead - ((lead | token) ^ lead & 0x187);
            int round = 3;
            // Runs with round at 3, 2 and 1. acc is fixed here, so the test varies only through
            // round.
            do {
                if ((Integer.reverse(seed) ^ acc) > round) {
                    state += Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    state ^= (state + state) * 713;
                }
            } while (--round > 0);
            int turned = Integer.rotateRight(state, spread & 0x1f) - (seed + acc) * 497;
            int shift = turned & 0x1f;
            state = (acc << shift) + Integer.rotateLeft(acc, shift) - (acc >> (token & 0x1f));
            // Only this branch replaces acc with token * state, feeding the key hash into the next
            // entry's acc.
            if (turned + seed >= state) {
                wobble = acc * acc + (Integer.reverse(turned) ^ state);
                acc = token * state;
            } else {
                wobble = turned + (acc + seed - (seed ^ state));
            }
            // The suffix is printed as unsigned hex, and LinkedHashMap keeps input iteration
            // order.
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(acc, 27) - wobble ^ state),
                    String.valueOf(ent.getValue()));
        }
        return out;
    }

    // greatest common divisor of two adjusted operands, mixed with the hash state
    public long mixedGcd(int first, int second) {
        int mix = first ^ second ^ seed;
        Integer.bitCount(mix);
        // & binds after the subtraction, so the rotation distance is the low five bits of the
        // whole difference.
        int left = Integer.rotateRight(1031798784, -1722004492 - (mix + 1031798784) * 529 & 0x1f) - 479688950 * first;
        // + binds before ^, so base is 0x3d800000 ^ (479688950 + first + seed + 1031798784).
        int base = 0x3d800000 ^ 479688950 + first + (seed + 1031798784);
        int right = 479688950 - (Integer.reverse(base) ^ base);
        int tail;
        // This is a signed test, so an overflowing base + first can take either branch.
        if (base + first < 27) {
            right += left - first - (Integer.lowestOneBit(seed) ^ base);
            tail = (base ^ Integer.lowestOneBit(right)) - (Integer.reverse(left) ^ right);
        } else {
            tail = (base | left) ^ left & 0x2bd ^ ((left | right) ^ left & 0x3d6);
        }
        // Widening before Math.abs turns -2147483648 into 2147483648. Adding (x & 0xff) + 1 makes
        // both operands at least 1, so the loop ends.
        long dividend = Math.abs((long) first) + (left & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (right & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Starting from 12 and 8, the pairs go (8, 4) and then (4, 0), so 4 is returned with
            // the mixing term xored in.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int term left ^ (rotateLeft(right, 15) - tail) is sign-extended before the
                // xor, so a negative term flips all 32 high bits of the gcd.
                return previous ^ (left ^ Integer.rotateLeft(right, 15) - tail);
            }
            divisor = previous % dividend;
        }
    }

    // index of the last int whose mixed hash equals target, or -1
    public int searchIndex(int[] input, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int acc = 479689131;
        int wobble = swapped ^ 0x1c9779ab;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int round = 3;
            while (round-- > 0) {
                if ((Integer.bitCount(mix) ^ wobble) < mix) {
                    acc += acc - v - (Integer.reverse(mix) ^ mix);
                } else {
                    acc ^= acc * acc + (wobble >>> (mix & 0x1f));
                }
            }
            mix -= Integer.rotateRight(mix, acc & 0x1f) + (mix ^ wobble);
            int lead = wobble + seed;
            wobble = lead ^ mix + acc - lead * mix;
            // Later matches overwrite result, so the last match wins, and -1 means none.
            if ((Integer.rotateLeft(acc, 12) ^ mix ^ wobble) == target) {
                result = i;
            }
        }
        return result;
    }

    // transform up to 32 ints, then selection-sort them (descending when requested)
    public int[] mixAndSelectionSort(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 479689303;
        int wobble = bits ^ 0x1c977a57;
        int length = 0;
        if (input != null) {
            length = Math.min(input.length, 32);
        }
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int lead = Integer.highestOneBit(state) ^ wobble;
            // << binds before ^, so shifted is acc ^ (lead << (v & 0x1f)).
            int shifted = acc ^ lead << (v & 0x1f);
            int inner = lead + (shifted * wobble - lead * lead);
            int round = 3;
            do {
                int step = inner ^ wobble + v;
                inner = step + (step * step + (seed + step) * 21);
            } while (--round > 0);
            acc = shifted + (wobble ^ shifted);
            state = inner + ((wobble + wobble) * 739 ^ acc - inner);
            out[i] = Integer.rotateLeft(acc, 28) ^ state ^ wobble;
        }
        // Each pass finds the smallest remaining value (largest when descending) and swaps it into
        // place i. Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                // With a strict comparison the first of equal values stays best, and i may swap
                // with itself.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    // split a string at deterministic edges
    public String[] splitPieces(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 479688775;
        int wobble = reversed ^ 0x1c977847;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            // Integer.highestOneBit keeps only the character's top set bit, so 'a' and 'b' give
            // the same value here.
            int lead = acc - (Integer.highestOneBit(c) ^ wobble ^ (wobble + acc) * 631);
            wobble += (wobble + lead) * 163;
            int round = 4;
            // round is 3, 2, 1 and then 0 inside the body, and Integer.reverse moves these small
            // values into the top bits.
            while (round-- > 0) {
                wobble = (wobble - (Integer.reverseBytes(seed) ^ lead) ^ Integer.reverse(round)) + (lead + lead);
            }
            int trail = lead ^ (lead << (lead & 0x1f) ^ state * c);
            // state - (state - seed) is seed, so state returns to seed after it has fed trail.
            state -= state - seed;
            acc = trail + state;
            cur.append(c);
            // A cut follows whenever bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(acc, 19) ^ state ^ wobble) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // transform up to 32 ints, then insertion-sort them (descending when requested)
    public int[] mixAndInsertionSort(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 479688941;
        int wobble = bits ^ 0x1c9778ed;
        int length = 0;
        if (input != null) {
            length = Math.min(input.length, 32);
        }
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = input[i];
            // Four rounds each xor a branch-dependent pair into state.
            for (int round = 0; round < 4; round++) {
                int left;
                int right;
                if ((Integer.reverse(state) ^ acc) < acc) {
                    left = wobble >>> (v & 0x1f);
                    right = wobble - acc;
                } else {
                    left = seed + acc;
                    right = Integer.rotateRight(state, acc & 0x1f);
                }
                state ^= left ^ right;
            }
            int lead = acc + (v * state ^ (state ^ v));
            wobble -= state + lead + Integer.rotateLeft(state, lead & 0x1f);
            state = Integer.reverseBytes(wobble) ^ wobble;
            acc = state - (lead + (state << (state & 0x1f))) + Integer.rotateLeft(state, wobble & 0x1f);
            int fold = 4;
            do {
                state = ((state | wobble) ^ wobble & 0x19b) - (wobble + wobble);
            } while (--fold > 0);
            out[i] = Integer.rotateLeft(acc, 17) ^ state ^ wobble;
        }
        // Each value moves left past larger ones (smaller ones when descending). The strict test
        // keeps equal values in their computed order.
        for (int i = 1; i < length; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the gap left by the shifting loop. j is -1 when current belongs at the
            // front.
            out[j + 1] = current;
        }
        return out;
    }

    // group up to 32 ints, last first, into 14 hash buckets
    public Map<Integer, List<Integer>> bucketInts(int[] input) {
        int acc = Integer.reverse(seed) ^ 0x1c977a98;
        int length = 0;
        if (input != null) {
            length = Math.min(input.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // Values are read last first, so each bucket lists its values in reverse input order.
            int v = input[length - 1 - i];
            int shift = acc & 0x1f;
            Integer.rotateRight(479689368, shift);
            int shifted = acc << shift;
            // Each round triples acc, so three rounds multiply it by 27 with wraparound; for
            // example, 2 becomes 54.
            for (int round = 0; round < 3; round++) {
                acc += acc + acc;
            }
            // Clearing the sign bit before % 14 keeps slot in 0..13, so at most 14 keys appear, in
            // first-use order.
            int slot = ((shifted ^ Integer.rotateLeft(479689368, 9) - acc) & 0x7fffffff) % 14;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            // The stored value is v ^ acc, with acc taken after the tripling.
            bucket.add(v ^ acc);
        }
        return buckets;
    }

    // running xor chain of longs derived from up to 32 ints
    public long[] chainLongs(int[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 479689582;
        int wobble = swapped ^ 0x1c977b6e;
        int length = 0;
        if (input != null) {
            length = Math.min(input.length, 32);
        }
        long[] out = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            wobble = wobble - v - (Integer.highestOneBit(state) ^ state);
            Integer.rotateLeft(acc, v & 0x1f);
            acc = (wobble + wobble) * 75;
            int lead;
            if ((Integer.bitCount(acc) ^ wobble) <= state) {
                lead = state ^ seed * wobble;
                acc ^= (Integer.lowestOneBit(lead) ^ acc) + acc * acc;
            } else {
                lead = state - (wobble << (seed & 0x1f));
            }
            state = lead ^ ((wobble | wobble) ^ wobble & 0xad);
            // The high half is (rotateLeft(acc, 9) + wobble) ^ state and the low half is acc
            // unsigned; the packed value is xored into running.
            running ^= (long) (Integer.rotateLeft(acc, 9) + wobble ^ state) << 32 ^ acc & 0xffffffffL;
            // out[i] is the xor of the packed values 0 to i, so out[i] ^ out[i - 1] recovers the
            // packed value for element i.
            out[i] = running;
        }
        return out;
    }

    // copy a map, prefixing keys with a tag and suffixing a hex hash
    public Map<String, String> stampKeys(Map<String, String> input, String tag) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 479688721;
        int wobble = reversed ^ 0x1c977811;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> ent : input.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int token = key.hashCode();
            // wobble is fixed here, so all three rounds use the same shift.
            for (int round = 0; round < 3; round++) {
                int shift = wobble & 0x1f;
                state -= (state >> shift) - (acc >> shift);
            }
            // The key hash's low five bits serve both as wobble's >>> distance and as its <<
            // distance when acc is rebuilt.
            int spin = token & 0x1f;
            int lead = state ^ (wobble >>> spin) - (wobble + wobble) * 409;
            state = lead + (wobble + seed + (lead + wobble));
            int trail = acc + (seed ^ state);
            int sum = trail + (wobble + trail);
            acc = sum ^ (wobble << spin) + ((sum | state) ^ sum & 0x3bc);
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(acc, 20) - wobble ^ state),
                    String.valueOf(ent.getValue()));
        }
        return out;
    }

    // index of the last int whose mixed hash equals target, or -1
    public int seekIndex(int[] input, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int acc = 479689500;
        int wobble = swapped ^ 0x1c977b1c;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int v = input[i];
            int round = 4;
            while (round-- > 0) {
                // Exact-equality test. On a mismatch, wobble is rebuilt from mix and seed.
                if (Integer.rotateLeft(wobble, wobble & 0x1f) == acc) {
                    acc += mix + wobble;
                } else {
                    wobble = (mix + mix) * 595 - (wobble ^ seed);
                }
            }
            int lead = mix ^ (mix * acc ^ mix * mix);
            int sum = acc + wobble;
            wobble += Integer.bitCount(seed) ^ wobble;
            mix = lead - ((v + sum) * 705 ^ (sum ^ lead));
            acc = sum ^ (Integer.highestOneBit(wobble) ^ wobble);
            for (int k = 0; k < 4; k++) {
                // - binds before ^ and acc - (acc - seed) is seed, so each round sets acc to seed
                // ^ reverse(mix) ^ wobble.
                acc = acc - (acc - seed) ^ (Integer.reverse(mix) ^ wobble ^ mix - mix);
            }
            // The last matching index wins, and -1 means none.
            if ((Integer.rotateLeft(acc, 7) ^ mix ^ wobble) == target) {
                result = i;
            }
        }
        return result;
    }

    // fold a single int
    public int foldInt(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverse(mix);
        int acc = 479689236;
        int wobble = reversed ^ 0x1c977a14;
        int lead = 479689236 + wobble;
        int trail = mix ^ (mix - wobble ^ lead * 411);
        switch ((wobble + wobble) & 0x3) {
            case 0:
                acc = (trail + trail) * 969 ^ reversed;
                break;
            case 1:
                acc = 479689236 + lead * 525;
                break;
            case 2:
                trail += lead * 321 - reversed;
                break;
            case 3:
                trail -= wobble * wobble;
                break;
            default:
                trail += Integer.rotateRight(479689236, value & 0x1f);
        }
        // Integer.highestOneBit keeps value's top set bit: 10 gives 8 and 0 gives 0.
        int sum = trail + (Integer.highestOneBit(value) ^ trail);
        int swapped = Integer.reverseBytes(acc) ^ sum;
        return Integer.rotateLeft(swapped, 11) - wobble ^ sum - (swapped - swapped + (swapped - sum));
    }

    // copy a map, prefixing keys with a tag and suffixing a hex hash
    public Map<String, String> markKeys(Map<String, String> input, String tag) {
        int reversed = Integer.reverse(seed);
        int acc = 479688999;
        int wobble = reversed ^ 0x1c977927;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> ent : input.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int token = key.hashCode();
            // lead depends only on wobble and acc carried from the previous entry, not on this
            // key.
            int lead = wobble + (wobble + acc) * 697;
            int round = 4;
            do {
                // + binds before ^, so each round sets acc to (acc + acc * acc) ^ (seed - round),
                // for round 4, 3, 2 and 1.
                acc = acc + acc * acc ^ seed - round;
            } while (--round > 0);
            // lead ^ (lead ^ lead) is lead, so base equals lead.
            int base = lead ^ (lead ^ lead);
            int spin = (acc + seed) * 929;
            for (int k = 0; k < 4; k++) {
                int step = spin + (base - seed);
                spin = step ^ (Integer.rotateRight(seed, step & 0x1f) ^ (seed ^ seed));
            }
            wobble = base - spin;
            // The key enters only through Integer.reverse(token), which moves its low bits to the
            // top.
            acc = spin - ((Integer.reverse(token) ^ spin) - (Integer.lowestOneBit(wobble) ^ spin));
            // The suffix xors in the seed field, while acc and wobble carry over to the next
            // entry.
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(acc, 12) - wobble ^ seed),
                    String.valueOf(ent.getValue()));
        }
        return out;
    }
}
