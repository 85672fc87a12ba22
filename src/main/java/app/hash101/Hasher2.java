/*
 * Deterministic bit mixing over ints, longs, bytes, strings, int arrays and matrices. Every method
 * starts its local accumulators from the public state field and keeps all other working values in
 * locals. No method assigns state, so calls are independent and may run in any order, but a caller
 * who writes state can change later results. Input is capped before mixing: 64 chars per string,
 * 32 array elements, 16 by 16 matrix cells and 64 generated values, with null treated as empty.
 * The splitters, encoders, bucketers and running-hash methods carry their mix from one element to
 * the next, so the same element can mix differently at different positions.
 */
package app.hash101;

import app.hash90.mixing17;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, bytes, strings and arrays,
 * all driven by the instance state.
 */
public final class Hasher2 {

    /**
     * Read by every method as the starting point of its mix. It is public and non-final, so an
     * outside write can change what a method returns for the same arguments.
     */
    public int state = 479052;
    public final long key;

    /**
     * Sets key only; state keeps its field initializer, so every new instance starts from the same
     * state.
     */
    public Hasher2() {
        key = 807689198L;
    }

    /**
     * Returns the last index whose mixed value matches the target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        // Mixing the target into the seed lets the same array match at different indexes for
        // different targets. seed stays fixed while mix, aux and acc evolve per element.
        int seed = state ^ target;
        int reverse = Integer.reverse(seed);
        int mix = 807689353;
        int aux = reverse ^ 0x30245c89;
        // Null yields count 0, so the loop is skipped and -1 is returned. Longer arrays are read
        // only up to index 31.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // aux absorbs the current value here, which is how each element's test comes to depend
            // on the values before it.
            aux -= mix * value + Integer.rotateRight(mix, mix & 0x1f);
            int step = mix + seed - (mix ^ aux);
            int blend;
            // The square wraps in int arithmetic. aux 0 or 1 fails (0 > 0, 1 > 1), aux 2 passes (4
            // > 2), aux -1 passes (1 > -1), and aux 65536 fails because its square wraps to 0.
            if (aux * aux > aux) {
                // Precedence groups this as (seed + aux - (highestOneBit(state) ^ step)) ^ step,
                // since subtraction binds tighter than xor.
                int tmp = seed + aux - (Integer.highestOneBit(state) ^ step) ^ step;
                blend = tmp ^ ((seed | aux) ^ seed & 0x11e) - (tmp >> (seed & 0x1f));
            } else {
                blend = aux * step;
            }
            int acc = blend * aux ^ state * aux;
            int rounds = 2;
            // The do-while body runs exactly twice, with rounds 2 and then 1, before the decrement
            // reaches zero.
            do {
                if (seed * rounds != aux) {
                    aux = aux + seed ^ ((acc | value) ^ acc & 0x31);
                } else {
                    acc ^= aux ^ rounds;
                }
            } while (--rounds > 0);
            // The new mix feeds the next element's aux update, chaining the elements together.
            mix = acc - state * acc;
            // A match overwrites found, so a later match replaces an earlier one and the method
            // reports the last matching index.
            if ((Integer.rotateLeft(mix, 15) ^ seed ^ aux) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the reversed input (at most 64 chars) into chunks at
     * state-derived breakpoints.
     */
    public List<String> chunkString(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 807689678;
        int aux = reverseBytes ^ 0x30245dce;
        // Null becomes the empty string, so limit is 0 and the result is an empty list rather than
        // a list holding an empty string.
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from limit - 1 down to 0. For "abc" the order is c, b, a; for a
            // 100-char input only the first 64 chars are read, starting at index 63.
            char ch = input.charAt(limit - 1 - i);
            int[] steps = new int[2];
            int base = mix - (acc - aux);
            int tmp = Integer.lowestOneBit(state) ^ acc ^ acc - base;
            steps[0] = base - base;
            // Only the low five bits of tmp set the shift, so it ranges over 0..31.
            steps[1] = acc << (tmp & 0x1f);
            for (int k = 0; k < 2; k++) {
                tmp -= (Integer.bitCount(base) ^ tmp) + (steps[k] + base);
            }
            // mix and aux carry over between characters, and none of the mixing steps read ch, so
            // breakpoints here depend on state and position rather than on the text.
            mix = base ^ (state * tmp ^ acc << (base & 0x1f));
            aux = (tmp + acc) * 633;
            current.append(ch);
            // A part closes when the three low bits of ((rotateLeft(mix, 23) - aux) ^ acc) are all
            // zero. The character is appended first, so every part is non-empty and the closing
            // character ends its own part.
            if (((Integer.rotateLeft(mix, 23) - aux ^ acc) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the trailing characters that no breakpoint closed. Joining all parts gives the
        // reversed, truncated input.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts;
    }

    /**
     * Splits the input (at most 64 chars) into tokens at state-derived
     * breakpoints.
     */
    public String[] tokenize(String input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 807689688;
        int aux = bitCount ^ 0x30245dd8;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Read front to back; here the character enters the mix, both through tmp and through
            // acc below.
            char ch = input.charAt(i);
            int tmp = aux - (mix - aux + (mix - ch));
            for (int round = 0; round < 3; round++) {
                // Both rotation distances come from the low five bits, so any int is a valid
                // distance.
                tmp += Integer.rotateRight(mix, tmp & 0x1f) + Integer.rotateLeft(tmp, mix & 0x1f);
                mix *= acc;
            }
            aux = Integer.rotateLeft(acc, mix & 0x1f);
            // lowestOneBit keeps one bit of the char: 'a' (0x61) flips bit 1, 'b' (0x62) bit 2,
            // '@' (0x40) bit 64, and a zero char leaves acc unchanged.
            acc ^= Integer.lowestOneBit(ch);
            current.append(ch);
            // Breaks when bit 1 of (rotateLeft(mix, 20) ^ acc ^ aux) is clear.
            if (((Integer.rotateLeft(mix, 20) ^ acc ^ aux) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        // Returns an array of exactly parts.size(); an empty or null input gives a zero-length
        // array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the input (at most 64 chars) into segments at state-derived
     * breakpoints.
     */
    public List<String> segment(String text) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 807689595;
        int aux = reverse ^ 0x30245d7b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Groups as mix - ((mix - ch) ^ ((aux + ch) * 59)), so the char enters twice.
            int tmp = mix - (mix - ch ^ (aux + ch) * 59);
            for (int round = 0; round < 3; round++) {
                // aux ends as state + acc, using acc as left by the previous character.
                aux = state + acc;
            }
            int product = acc * ch;
            mix = tmp + (product - (acc ^ Integer.reverse(state)));
            // The rotation distance is the char's low five bits: 'a' (97) rotates by 1 and a space
            // (32) by 0.
            acc = Integer.rotateLeft(aux, ch & 0x1f) - product;
            current.append(ch);
            // Breaks when bit 1 of ((rotateLeft(mix, 26) - aux) ^ acc) is clear.
            if (((Integer.rotateLeft(mix, 26) - aux ^ acc) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts;
    }

    /**
     * Scrambles an int using the mixing17 digest and the instance state.
     */
    public int scramble(int v) {
        // A new mixing17 is created on every call, and its digestInt result for v is xored with
        // state to start the mix.
        int seed = new mixing17().digestInt(v) ^ state;
        int base = Integer.reverseBytes(seed) ^ 0x30245c9c;
        int zero = base ^ base;
        // Because zero is base ^ base, acc starts as seed - base.
        int acc = zero - (base - seed);
        // The two low bits pick the path. 0 rotates base left by 28, 1 folds base into acc, and
        // both 2 and 3 take the inner branch that rewrites base.
        int branch = (acc ^ state) & 3;
        if (branch != 0) {
            if (branch != 1) {
                base ^= state * acc - Integer.rotateRight(base, base & 0x1f);
            } else {
                acc ^= ((0x30245c9c | base) ^ base & 0x3e2) + zero;
            }
        } else {
            base = Integer.rotateLeft(base, 28);
        }
        Integer.reverseBytes(base);
        int tmp = acc ^ Integer.bitCount(acc);
        // Groups as tmp + ((base & 0x34a) ^ (base | state)).
        int mixed = tmp + (base & 0x34a ^ (base | state));
        int spread = (mixed + mixed) * 621;
        // Groups as (mixed - (spread - state)) ^ (rotateLeft(spread, 15) + mixed * state); all
        // arithmetic wraps at 32 bits.
        return mixed - (spread - state) ^ Integer.rotateLeft(spread, 15) + mixed * state;
    }

    /**
     * Splits the reversed input (at most 64 chars) into parts at
     * state-derived breakpoints.
     */
    public List<String> partition(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 807689268;
        int aux = bitCount ^ 0x30245c34;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Same reversed, truncated read order as chunkString.
            char c = s.charAt(limit - 1 - i);
            // Unsigned shift by the char's low five bits, so aux's sign bit never spreads into the
            // shifted value.
            acc += (aux >>> (c & 0x1f)) - (aux + aux) * 63;
            int tmp = mix + ((aux | acc) ^ acc & 0x27f ^ (acc + acc) * 173);
            aux = state + tmp;
            for (int k = 0; k < 3; k++) {
                // acc and aux do not change inside this loop, so the branch taken can differ
                // between rounds only through k.
                tmp -= ((acc | k) ^ acc & 0x2b3) < aux ? (Integer.reverseBytes(aux) ^ acc) + (acc + aux) : tmp >> (aux & 0x1f);
            }
            mix = tmp + (tmp * acc + (tmp + c));
            cur.append(c);
            // Breaks when bit 1 of ((rotateLeft(mix, 22) - aux) ^ acc) is clear.
            if (((Integer.rotateLeft(mix, 22) - aux ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Splits the input (at most 64 chars) into slices at state-derived
     * breakpoints.
     */
    public List<String> slice(String big) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 807689268;
        int aux = reverse ^ 0x30245c34;
        if (big == null) {
            big = "";
        }
        int limit = Math.min(big.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = big.charAt(i);
            // The difference wraps: with acc = Integer.MIN_VALUE and mix = 1 it becomes
            // Integer.MAX_VALUE and takes the else branch.
            if (acc - mix < 15) {
                acc = acc - aux * aux + ((mix | aux) ^ mix & 0x35d);
            } else {
                mix ^= (aux | mix) ^ aux & 0x32a;
            }
            Integer.lowestOneBit(c);
            // shift is the char's low five bits and is applied to mix when updating aux below.
            int shift = c & 0x1f;
            for (int k = 0; k < 3; k++) {
                // aux + aux + (mix << (aux & 0x1f)) is xored into mix on each of three rounds, so
                // mix changes every round while aux stays fixed.
                mix ^= aux + aux + (mix << (aux & 0x1f));
            }
            int tmp = acc - (Integer.reverse(aux) ^ acc);
            aux += mix << shift;
            // Groups as tmp ^ (((aux + aux) * 519) + rotateRight(mix, state & 0x1f)).
            acc = tmp ^ (aux + aux) * 519 + Integer.rotateRight(mix, state & 0x1f);

            cur.append(c);
            // Breaks when bit 1 of (rotateLeft(mix, 16) ^ acc ^ aux) is clear.
            if (((Integer.rotateLeft(mix, 16) ^ acc ^ aux) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Counts the trimmed words (at most 32), each suffixed with a
     * state-derived hex tag.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 807689654;
        int aux = bitCount ^ 0x30245db6;
        // Null gives zero words and an empty map; only the first 32 entries are counted.
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> occ = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String w = words[i];
            // Null words hash as 0 for mixing and are keyed below by the empty string plus the
            // tag.
            int h;
            if (w == null) {
                h = 0;
            } else {
                h = w.hashCode();
            }
            // steps is rebuilt per word from base, h and acc. Each of the four entries is
            // multiplied by base before being xored into aux.
            int[] steps = new int[4];
            int base = mix + ((mix ^ h) + acc * acc);
            steps[0] = base * h;
            steps[1] = (acc | acc) ^ acc & 0x24a;
            steps[2] = (h + acc) * 823;
            steps[3] = (acc + acc) * 825;
            for (int j = 0; j < 4; j++) {
                aux ^= (acc >> (state & 0x1f)) + steps[j] * base;
            }
            int rounds = 3;
            int shift;
            // Three passes with rounds 3, 2, 1. base does not change inside the loop, so shift is
            // the same every pass, and the last pass leaves aux = (base - 1) ^ (acc << shift).
            do {
                Integer.rotateLeft(aux, state & 0x1f);
                shift = base & 0x1f;
                aux = base - rounds ^ acc << shift;
            } while (--rounds > 0);
            int tmp = base + Integer.rotateLeft(base, shift);
            acc += (acc | aux) ^ acc & 0x31b;
            mix = tmp ^ ((tmp + acc) * 169 ^ Integer.rotateLeft(tmp, acc & 0x1f));
            aux += aux - mix;
            String word = words[i];
            // normalize key
            String entry = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 14) ^ acc ^ aux) & 0x1f);
            // A missing key means first sighting and gives total 1; otherwise total is the stored
            // count plus one. LinkedHashMap keeps keys in first-seen order.
            Integer c = occ.get(entry);
            int total = 1;
            if (c != null) {
                total = 1 + c.intValue();
            }
            occ.put(entry, total);
        }

        return occ;
    }

    /**
     * Combines two ints through a mixing pass and a GCD-style reduction.
     */
    public long mixPair(int a, int b) {
        // a, b and state enter the seed by xor only, so swapping a and b leaves seed unchanged,
        // though a is also used alone below.
        int seed = a ^ b ^ state;
        int base = 0x30245ea1 ^ Integer.reverse(seed);
        Integer.rotateLeft(base, base & 0x1f);
        int tmp = base ^ a;
        int acc = base + (tmp - tmp);
        int mix = tmp ^ tmp >> (a & 0x1f);
        // Runs twice, with next 1 then 0. The comparison is signed, so any negative xor result
        // takes the else branch.
        for (int next = 1; next >= 0; next--) {
            if ((Integer.reverseBytes(seed) ^ mix) >= next) {
                acc -= state * acc + Integer.rotateLeft(seed, acc & 0x1f);
            } else {
                // When chosen, this branch sets acc to t ^ t, which is 0.
                int t = acc ^ mix;
                acc = t ^ t;
            }
        }
        int tail;
        // The product wraps, so any negative product, as well as 0..15, takes the first branch.
        if ((seed + a) * 451 <= 15) {
            tail = acc ^ acc;
            // Groups as reverseBytes(seed) ^ tail ^ ((acc | seed) ^ (acc & 0x3b)).
            seed = Integer.reverseBytes(seed) ^ tail ^ ((acc | seed) ^ acc & 0x3b);
        } else {
            tail = Integer.rotateLeft(mix, acc & 0x1f) + (acc ^ acc);
        }

        // Casting to long before abs keeps Integer.MIN_VALUE positive (2147483648). Adding a low
        // byte plus one makes x and y at least 1, so the first modulo never divides by zero.
        long x = Math.abs((long) a) + (seed & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm: prev ends as gcd(x, y). With x = 12 and y = 8, y becomes 4 and then
        // 0, and the loop returns with prev = 4.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the xor with the gcd, so a
                // negative value sets all 32 high bits.
                return prev ^ (seed ^ Integer.rotateLeft(tail, 20) - acc);
            }
            y = prev % x;
        }
    }

    /**
     * Combines two ints through a mixing pass and a GCD-style reduction.
     */
    public long combinePair(int a, int b) {
        // As in mixPair, seed is symmetric in a and b, but later steps use a alone.
        int seed = a ^ b ^ state;
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 807689237;
        int aux = reverseBytes ^ 0x30245c15;
        // One path adds a into seed and rebuilds mix. The other sets aux to -seed, since aux -
        // (aux + seed) cancels aux. Only the first path changes seed.
        if ((Integer.lowestOneBit(seed) ^ 0x30245c15) <= 807689237) {
            seed += 0x30245c15 | a;
            mix = 807689237 + (seed + 807689237) * 309;
        } else {
            aux -= aux + seed;
        }
        int[] steps = new int[4];
        // Groups as seed ^ (((aux + seed) * 157) ^ ((state | aux) ^ (aux & 0x3de))).
        int base = seed ^ ((aux + seed) * 157 ^ ((state | aux) ^ aux & 0x3de));
        steps[0] = Integer.rotateRight(base, base & 0x1f);
        steps[1] = state + aux;
        steps[2] = (base + a) * 957;
        steps[3] = Integer.lowestOneBit(mix) ^ mix;
        // Each pass subtracts aux rotated by the low five bits of one steps entry, so all four
        // entries shape the final aux.
        for (int k = 0; k < 4; k++) {
            aux -= Integer.rotateLeft(aux, steps[k] & 0x1f);
        }
        // low equals base, since aux - aux is 0.
        int low = base - (aux - aux);
        int high = mix ^ (low ^ mix) + state * aux;
        // Same positive starting point as mixPair, with the low bytes of low and high supplying
        // the added amounts.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (high & 0xff) + 1L;
        // Same Euclid loop as mixPair; prev holds the gcd when x reaches 0.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Groups as prev ^ (low ^ (rotateLeft(high, 24) - aux)), with the int
                // sign-extended to long.
                return prev ^ (low ^ Integer.rotateLeft(high, 24) - aux);
            }
            y = prev % x;
        }
    }

    /**
     * Splits the reversed input (at most 64 chars) into chunks at
     * state-derived breakpoints.
     */
    public String[] splitHashed(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 807690084;
        int aux = reverseBytes ^ 0x30245f64;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reversed, truncated read order, as in chunkString.
            char ch = s.charAt(limit - 1 - i);
            aux -= (state + acc) * 169;
            int tmp = mix + (aux >>> (acc & 0x1f));
            for (int round = 0; round < 3; round++) {
                // Holds only when the shift is 0 or acc is 0. For example, if state & 0x1f is 12,
                // only acc == 0 passes. The else branch changes acc, so later rounds may switch
                // branch.
                if (acc >>> (state & 0x1f) == acc) {
                    tmp ^= (Integer.reverse(acc) ^ acc) + (Integer.reverse(aux) ^ acc);
                } else {
                    acc += Integer.rotateLeft(aux, aux & 0x1f) - ((aux | tmp) ^ aux & 0x321);
                }
            }
            // Three rounds with next 2, 1, 0; the char enters aux on each round.
            for (int next = 2; next >= 0; next--) {
                aux ^= tmp + ch - (state + aux) * 821;
                tmp += acc ^ next;
            }
            mix = tmp ^ acc + acc - Integer.rotateRight(tmp, aux & 0x1f);

            cur.append(ch);
            // Breaks when the two low bits of ((rotateLeft(mix, 15) - aux) ^ acc) are both zero.
            if (((Integer.rotateLeft(mix, 15) - aux ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the input (at most 64 chars) into tokens at state-derived
     * breakpoints.
     */
    public String[] splitTokens(String input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 807690074;
        int aux = bitCount ^ 0x30245f5a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // Groups as acc ^ (mix + mix + (acc ^ mix)).
            int tmp = acc ^ mix + mix + (acc ^ mix);
            Integer.bitCount(tmp);
            for (int k = 0; k < 4; k++) {
                tmp = (aux | mix) ^ aux & 0x20d;
            }
            acc = tmp ^ ((tmp | aux) ^ tmp & 0x335);
            // Rotating aux by the char's low five bits is where the char enters the mix; aux - aux
            // adds 0.
            mix -= Integer.rotateLeft(aux, ch & 0x1f) + (aux - aux);
            current.append(ch);
            // Mask 5 tests bits 0 and 2. A masked value of 0 breaks, while 1, 4 or 5 do not.
            if (((Integer.rotateLeft(mix, 3) ^ acc ^ aux) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each input (at most 32) to a mixed int; the result depends only
     * on the state and the position.
     */
    public int[] transformInts(int[] values) {
        int acc = state;
        int mix = 0x30245f39 ^ Integer.reverse(acc);
        // Output length equals the capped count: null gives an empty array, and 40 inputs give 32
        // outputs.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int shift = mix & 0x1f;
            // acc and mix carry across positions, which makes each output differ by position.
            acc = Integer.rotateRight(acc, shift) + (mix + acc) * 425;
            int rounds = 4;
            while (--rounds > 0) {
            }
            int rotated = Integer.rotateLeft(mix, shift);
            // Arithmetic shift, so a negative mix is reduced by a negative amount and grows. A
            // shift of 0 subtracts mix from itself and leaves 0.
            mix -= mix >> (rotated & 0x1f);
            out[i] = Integer.rotateLeft(rotated, 10) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Mixes the inputs (at most 32) and returns them sorted, descending when
     * requested, ascending otherwise.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 807690164;
        int aux = reverseBytes ^ 0x30245fb4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // Three rounds with next 2, 1, 0; each round either folds aux into mix or advances
            // acc.
            for (int next = 2; next >= 0; next--) {
                if ((mix ^ next) <= 16) {
                    mix ^= aux - acc;
                } else {
                    acc += (acc + next) * 709 - (mix >> (acc & 0x1f));
                }
            }
            aux = acc - (aux + (mix - aux)) + Integer.rotateRight(mix, state & 0x1f);
            // val enters the mix only through its highest set bit: 10 gives 8, 0 gives 0, and any
            // negative gives Integer.MIN_VALUE. So 9 and 14 at the same position yield the same
            // mixed value.
            acc = acc - (Integer.highestOneBit(val) ^ aux) ^ (state ^ aux);
            mix ^= mix * mix + (Integer.highestOneBit(acc) ^ aux);
            tmp[i] = Integer.rotateLeft(mix, 27) ^ acc ^ aux;
        }
        // simple insertion sort for deterministic order
        for (int i = 1; i < n; i++) {
            // Insertion sort over the mixed values. Ascending shifts while the earlier value is
            // greater; descending shifts while it is smaller. Ascending with [5, 2, 9]: key 2
            // shifts 5 right, giving [2, 5, 9], then key 9 stays put.
            int keyval = tmp[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (tmp[j] < keyval) : (tmp[j] > keyval))) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = keyval;
        }

        // The sorted array holds the mixed values, not the inputs, and has the capped length.
        return tmp;
    }

    /**
     * Folds the longs (at most 32, last first) into a 64-bit digest.
     */
    public long foldLongs(long[] arr) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 807689204;
        int aux = reverse ^ 0x30245bf4;
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < c; i++) {
            // Reads index c - 1 down to 0, so for 40 longs only the first 32 are read, from index
            // 31 downward.
            long v = arr[c - 1 - i];
            // Folds the long into one int by xoring its high 32 bits into its low 32.
            int h = (int) (v ^ v >>> 32);
            aux ^= ((aux | acc) ^ aux & 0x210) + (aux ^ acc);
            int tmp = acc + (mix + mix);
            for (int round = 0; round < 2; round++) {
                // The subtraction wraps, so this signed comparison can go either way for large
                // values.
                if (tmp - mix >= mix) {
                    mix -= (mix + mix) * 5 ^ tmp - tmp;
                } else {
                    tmp ^= tmp - state - (mix + tmp);
                }
            }
            int low = tmp - (Integer.lowestOneBit(mix) ^ tmp);
            int step = low + (mix + state) * 799;
            // Groups as step ^ (((h | step) ^ (step & 0x19)) - state * step); this is the only
            // place the long's bits enter.
            acc = step ^ ((h | step) ^ step & 0x19) - state * step;
        }

        // Packs a 64-bit result. The cast applies before the shift, so the first int fills the
        // high 32 bits, and masking mix with 0xffffffffL keeps its sign out of them.
        return (long) (Integer.rotateLeft(mix, 18) - aux ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Groups the mixed inputs (at most 32) into 14 buckets, in insertion order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 807689962;
        int aux = reverse ^ 0x30245eea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int[] steps = new int[2];
            int v = values[i];
            // v enters through aux ^ v; acc ^ acc contributes 0.
            int base = aux + ((acc ^ acc) - (aux ^ v));
            steps[0] = base >> (mix & 0x1f);
            steps[1] = (base | base) ^ base & 0x366;
            for (int k = 0; k < 2; k++) {
                // Each pass computes mix - (steps[k] + mix), so after two passes mix equals
                // -steps[1].
                mix -= steps[k] + mix;
            }
            mix ^= state;
            // 95 is odd, so the product is 0 modulo 2^32 only when mix itself is 0.
            if (mix * 95 == 0) {
                base = mix * mix;
            } else {
                acc -= mix << (base & 0x1f);
            }
            aux = (mix + v) * 823 ^ (Integer.bitCount(state) ^ mix);
            // Clearing the sign bit keeps the remainder in 0..13. -5 masks to 2147483643, which
            // lands in bucket 11, whereas -5 % 14 would be -5.
            int bucket = ((Integer.rotateLeft(mix, 20) ^ acc ^ aux) & 0x7fffffff) % 14;
            // Lists are created on first use, so only buckets that received a value appear, in
            // first-use order.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores v ^ aux, not v itself; the map is built fresh on each call.
            list.add(Integer.valueOf(v ^ aux));
        }
        return map;
    }

    /**
     * Mixes an integer deterministically using the instance state.
     */
    public int mixInt(int v) {
        int seed = state ^ v;
        int base = Integer.reverseBytes(seed) ^ 0x30245f30;
        int spread = base + ((base ^ state) + (base ^ state));
        int tmp = spread + (seed ^ v ^ (spread ^ state));
        int mix = 807690032 + (tmp >>> (state & 0x1f) ^ (seed ^ 0x30245f30));
        int acc = tmp ^ (Integer.lowestOneBit(seed) ^ tmp) + (mix - state);
        for (int next = 3; next >= 0; next--) {
            // Signed shift of mix compared with next, which runs 3, 2, 1, 0.
            if (mix >> (acc & 0x1f) == next) {
                acc -= mix * seed - ((mix | seed) ^ mix & 0x1a5);
            } else {
                acc += mix * acc + acc * next;
            }
        }
        // Groups as (seed - mix) & 3, giving 0..3; each case changes just one of seed, mix or acc.
        switch (seed - mix & 3) {
            case 0:
                seed -= (v + seed) * 783;
                break;
            case 1:
                seed ^= seed * mix;
                break;
            case 2:
                int rotateRight = Integer.rotateRight(seed, state & 0x1f);
                mix += Integer.reverseBytes(v) ^ seed ^ rotateRight;
                break;
            default:
                acc ^= mix >>> (v & 0x1f) ^ (mix + mix) * 213;
                break;
        }
        // Groups as (rotateLeft(mix, 21) - acc) ^ seed.
        return Integer.rotateLeft(mix, 21) - acc ^ seed;
    }

    /**
     * Mixes a pair of ints deterministically.
     */
    public int mixPairInt(int a, int b) {
        // seed is symmetric in a and b, but base and the shift below use a alone, so swapping
        // arguments can change the result.
        int seed = b ^ a ^ state;
        int base = (Integer.reverseBytes(seed) ^ 0x30245e10) - (807689744 + seed) * 335;
        int acc = seed - ((state | 0x30245e10) ^ 0x10);
        int mix = base ^ base - a;
        // Four rounds; acc is shifted by a's low five bits each round.
        for (int round = 0; round < 4; round++) {
            acc ^= (acc << (a & 0x1f)) - Integer.rotateLeft(mix, acc & 0x1f);
            // mix -= acc - mix leaves 2 * mix - acc.
            mix -= acc - mix;
        }
        // Groups as (807689744 - acc) ^ acc.
        int result = 807689744 - acc ^ acc;
        for (int next = 1; next >= 0; next--) {
            result ^= state * mix;
            mix -= (mix + next) * 571;
        }
        // Groups as result ^ (rotateLeft(807689744, 10) - mix).
        return result ^ Integer.rotateLeft(807689744, 10) - mix;
    }

    /**
     * Mixes a pair of ints over three rounds.
     */
    public int mixPairRounds(int a, int b) {
        int seed = b ^ a ^ state;
        int base = Integer.reverse(seed) ^ 0x30245ef1;
        int tmp = seed + (base + a);
        int mix = base ^ (tmp + tmp) * 347;
        int acc = (Integer.reverse(a) ^ 0x30245ef1) - (tmp + state);
        // Inside the loop only acc changes, and step - (...) adds the same amount each round.
        // Three rounds therefore add (bitCount(a) ^ 0x30245ef1) - ((807689969 >> (state & 0x1f)) +
        // (bitCount(state) ^ mix)) three times, with wraparound.
        for (int k = 0; k < 3; k++) {
            int step = acc + (Integer.bitCount(a) ^ 0x30245ef1);
            acc = step - ((807689969 >> (state & 0x1f)) + (Integer.bitCount(state) ^ mix));
        }
        return Integer.rotateLeft(acc * mix ^ 0x30245ef1, 19) ^ acc ^ mix;
    }

    /**
     * Mixes an int in a single pass without loops.
     */
    public int twistInt(int v) {
        int seed = state ^ v;
        int reverse = Integer.reverse(seed);
        // Groups as ((seed * state) ^ reverse) - ((807689479 * state) ^ (0x30245d07 ^ state)).
        int base = (seed * state ^ reverse) - (807689479 * state ^ (0x30245d07 ^ state));
        int mid = 6310074 + base * v ^ (reverse ^ 0x30245d07);
        int tail = 807689479 - (Integer.reverse(state) ^ mid);
        // Groups as (rotateLeft(rotateRight(base, v & 0x1f) ^ tail, 26) + mid) ^ base.
        return Integer.rotateLeft(Integer.rotateRight(base, v & 0x1f) ^ tail, 26) + mid ^ base;
    }

    /**
     * Maps each char of the reversed token (at most 64) to a printable char
     * in the range 32..95.
     */
    public String scrambleString(String token) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 807689921;
        int aux = reverse ^ 0x30245ec1;
        if (token == null) {
            token = "";
        }
        int limit = Math.min(token.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reversed, truncated read order, as in chunkString.
            char c = token.charAt(limit - 1 - i);
            int twice = aux + aux;
            // Groups as aux ^ (twice * 531 - twice * 311).
            int tmp = aux ^ twice * 531 - twice * 311;
            int base = acc - Integer.rotateRight(tmp, acc & 0x1f);
            int step;
            // Signed comparison, so a negative xor result takes the else branch.
            if ((Integer.lowestOneBit(mix) ^ base) >= 28) {
                step = tmp + (base - base);
                base += (state | base) ^ base & 0x70;
            } else {
                step = Integer.rotateLeft(tmp, mix & 0x1f);
            }
            mix ^= step - step - Integer.rotateLeft(step, mix & 0x1f);
            // The char enters the mix only here, through aux.
            aux = step - c + (step & 0x10 ^ (state | step));
            for (int k = 0; k < 3; k++) {
                // The product wraps; while it differs from 4, aux grows by 2 * base.
                if ((base + k) * 807 != 4) {
                    aux += base + base;
                } else {
                    base += mix - mix;
                }
            }
            acc = base ^ (aux ^ mix);
            // The low six bits plus 32 give 32..95: 0 maps to a space, 33 to 'A', 63 to '_'.
            // Output length equals the truncated input length.
            sb.append((char) (((Integer.rotateLeft(mix, 17) ^ acc ^ aux) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each char of the token (at most 64) to a printable char in the
     * range 32..95.
     */
    public String encodeForward(String token) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 807689950;
        int aux = reverseBytes ^ 0x30245ede;
        if (token == null) {
            token = "";
        }
        int limit = Math.min(token.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = token.charAt(i);
            // Groups as mix ^= (aux - mix) ^ (mix + acc).
            mix ^= aux - mix ^ mix + acc;
            int tmp = aux ^ ((acc | mix) ^ acc & 0x14) - (mix >>> (state & 0x1f));
            // The char enters through ((mix | c) ^ (mix & 0x19f)), which is subtracted from the
            // rest.
            aux = tmp ^ ((acc | tmp) ^ acc & 0x2ce) - ((mix | c) ^ mix & 0x19f);
            switch ((mix ^ mix) & 3) {
                case 0:
                    aux -= (Integer.reverseBytes(mix) ^ acc) - acc * mix;
                    break;
                case 1:
                    mix = aux - c;
                    break;
                case 2:
                    acc -= (c | aux) ^ aux & 0x110 ^ (mix + acc) * 107;
                    break;
                default:
                    mix -= aux ^ state;
                    break;
            }
            // Same 32..95 range as scrambleString, one char out per char read, front to back.
            sb.append((char) (((Integer.rotateLeft(mix, 27) + aux ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each char of the reversed token (at most 64) to a printable char
     * in the range 32..95.
     */
    public String encodeReversed(String token) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 807689633;
        int aux = reverseBytes ^ 0x30245da1;
        if (token == null) {
            token = "";
        }
        int limit = Math.min(token.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = token.charAt(limit - 1 - i);
            // Groups as mix - (aux + state + (aux + c) * 557).
            int tmp = mix - (aux + state + (aux + c) * 557);
            acc += aux << (state & 0x1f);
            int base = tmp - (tmp - tmp);
            aux ^= (acc + c) * 129 + Integer.rotateLeft(aux, state & 0x1f);
            // Groups as ((base | aux) ^ (base & 0x245)) > aux, a signed comparison.
            if (((base | aux) ^ base & 0x245) > aux) {
                int step = Integer.rotateLeft(aux, state & 0x1f) + (base - c) ^ base;
                aux = step & 0x1ae ^ (step | acc);
            } else {
                acc = Integer.rotateRight(aux, state & 0x1f);
            }
            // Groups as (aux + c) ^ (aux ^ c).
            mix = aux + c ^ (aux ^ c);
            for (int round = 0; round < 2; round++) {
                // state is fixed, so this holds only when aux equals reverseBytes(state) ^ 5.
                if ((Integer.reverseBytes(state) ^ aux) == 5) {
                    mix -= state + acc - mix * c;
                } else {
                    acc += aux - aux ^ (state + acc) * 733;
                }
            }
            // Same 32..95 range; the output reads in the reversed order of the input.
            sb.append((char) (((Integer.rotateLeft(mix, 13) - aux ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the input (at most 64 chars) into words at state-derived
     * breakpoints.
     */
    public String[] splitWords(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 807689760;
        int aux = bitCount ^ 0x30245e20;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int shift = mix & 0x1f;
            int tmp = Integer.rotateLeft(acc, shift) - Integer.rotateLeft(acc, shift);
            switch (tmp + tmp & 3) {
                case 0:
                    aux += tmp;
                    break;
                case 1:
                    tmp -= aux - state;
                    break;
                default:
                    acc ^= (aux | tmp) ^ aux & 0x100;
                    break;
            }
            // Signed comparison of reverseBytes(state) ^ acc with tmp; the taken branch brings the
            // char into tmp and aux.
            if ((Integer.reverseBytes(state) ^ acc) <= tmp) {
                tmp ^= ((tmp | c) ^ tmp & 0x1d) - (aux - c);
                aux = (aux ^ c) + (acc >> (c & 0x1f));
            } else {
                acc -= Integer.rotateLeft(tmp, acc & 0x1f);
            }
            mix = aux + acc + tmp;
            // aux * c makes the char weigh on aux even when the branch above skipped it.
            aux += (Integer.highestOneBit(acc) ^ aux) + aux * c;
            cur.append(c);
            // Breaks when the two low bits of ((rotateLeft(mix, 19) + aux) ^ acc) are both zero.
            if (((Integer.rotateLeft(mix, 19) + aux ^ acc) & 3) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            words.add(cur.toString());
        }

        return words.toArray(new String[words.size()]);
    }

    /**
     * Splits the input (at most 64 chars) into chunks at state-derived
     * breakpoints.
     */
    public List<String> chunkWords(String input) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 807689927;
        int aux = reverse ^ 0x30245ec7;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int tmp = mix + (Integer.lowestOneBit(acc) ^ acc);
            for (int j = 0; j < 2; j++) {
                // aux ends as state * tmp.
                aux = state * tmp;
            }
            // The two low bits of state ^ tmp choose one of the four numbered cases.
            switch ((state ^ tmp) & 3) {
                case 0:
                    tmp += aux + acc - (acc << (c & 0x1f));
                    break;
                case 1:
                    acc -= (aux + tmp) * 711;
                    break;
                case 2:
                    acc ^= aux * acc;
                    break;
                case 3:
                    acc += (tmp | tmp) ^ tmp & 0x1a7;
                    break;
                default:
                    tmp ^= (tmp + acc) * 263 + (tmp ^ acc);
                    break;
            }
            aux += Integer.bitCount(tmp) ^ tmp;
            mix = tmp + (tmp + aux) * 545;
            cur.append(c);
            // Mask 5 on (rotateLeft(mix, 24) ^ acc ^ aux) breaks only when bits 0 and 2 are both
            // clear.
            if (((Integer.rotateLeft(mix, 24) ^ acc ^ aux) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Groups the mixed inputs (at most 32) into 7 buckets, sorted by bucket.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] inputs) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 807690149;
        int aux = bitCount ^ 0x30245fa5;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        // TreeMap yields buckets in ascending key order, from 0 up to 6, whatever order the values
        // arrived in.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = inputs[i];
            int base = mix + ((mix | aux) ^ mix & 0x275);
            mix = base - (aux ^ base ^ (acc + acc) * 535);
            int tmp = aux + (state + acc + mix * v);
            Integer.highestOneBit(acc);
            // The product wraps: tmp 0 passes (0 <= 0), tmp 1 fails (366 <= 1), and tmp -1 passes
            // (-366 <= -1).
            if ((tmp + tmp) * 183 <= tmp) {
                int step = tmp + (tmp >>> (v & 0x1f) ^ (state + mix) * 721);
                aux = step + (mix << (step & 0x1f));
            } else {
                aux = tmp + mix;
            }
            acc = (aux + v) * 939;
            // Three rounds with j 0..2. In round 0, mix * j is 0, so aux becomes mix - state.
            for (int j = 0; j < 3; j++) {
                acc += aux ^ Integer.bitCount(mix);
                aux = mix - state ^ mix * j;
            }

            // The sign bit is cleared, so the remainder is 0..6.
            int bucket = ((Integer.rotateLeft(mix, 9) - aux ^ acc) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores v ^ aux, using aux from the last round.
            list.add(Integer.valueOf(v ^ aux));
        }

        return map;
    }

    /**
     * Groups the mixed inputs (at most 32) into 6 buckets, sorted by bucket.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] inputs) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 807689244;
        int aux = reverse ^ 0x30245c1c;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        // TreeMap keeps the buckets 0..5 in ascending order.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = inputs[i];
            // Each of three rounds adds aux - state to acc and xors a shifted acc into mix.
            for (int round = 0; round < 3; round++) {
                mix ^= acc >> (mix & 0x1f);
                acc += aux - state;
            }
            // Groups as ((mix | state) ^ (mix & 0x165)) < 14, so negative values pass as well.
            if (((mix | state) ^ mix & 0x165) < 14) {
                int tmp = mix + (mix - v + (acc + v) * 635);
                mix = tmp ^ (acc >>> (tmp & 0x1f)) + (acc + state);
            } else {
                acc += (acc + acc) * 493;
            }
            acc -= (mix + mix) * 337;
            int step = mix - aux * mix ^ (aux + aux) * 169 + (aux >> (state & 0x1f));
            mix = step - (step ^ acc);
            aux -= Integer.rotateLeft(acc, acc & 0x1f);

            // The sign bit is cleared, so the remainder is 0..5.
            int bucket = ((Integer.rotateLeft(mix, 20) + aux ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ aux));
        }

        return map;
    }

    /**
     * Mixes the bytes (at most 32) with the given seed into new bytes.
     */
    public byte[] transformBytes(byte[] b, int seedByte) {
        // The whole seedByte int is xored with state, not only its low byte.
        int acc = seedByte ^ state;
        int reverse = Integer.reverse(acc);
        int mix = 807690111;
        int aux = reverse ^ 0x30245f7f;
        // Null gives a zero-length result; only the first 32 bytes are mixed.
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Promoted to int with sign extension, so byte -1 acts as all 32 bits set in v ^ acc.
            byte v = b[i];
            int tmp = mix + (((state | mix) ^ mix & 0x1a0) - (acc - mix));
            // Fails only when acc is Integer.MAX_VALUE, since acc + 1 then wraps to
            // Integer.MIN_VALUE.
            if (acc + 1 >= acc) {
                tmp += v ^ acc ^ (tmp + tmp) * 15;
            } else {
                acc = (tmp | tmp) ^ tmp & 0x18b;
            }
            aux = (aux | acc) ^ acc & 0x2bd ^ (Integer.lowestOneBit(tmp) ^ tmp);
            mix = tmp - ((tmp + tmp) * 29 ^ (acc + tmp) * 659);
            for (int j = 0; j < 2; j++) {
                // mix - mix is 0, so this tests whether aux is negative.
                if (mix - mix > aux) {
                    acc = mix ^ aux;
                } else {
                    acc -= Integer.rotateLeft(mix, acc & 0x1f);
                }
            }
            // The byte cast keeps only the low eight bits: 0x1234 becomes 0x34 (52) and 0xff
            // becomes -1.
            out[i] = (byte) (Integer.rotateLeft(mix, 5) - aux ^ acc);
        }
        return out;
    }

    /**
     * Returns a running (subtractive) 64-bit value per input position
     * (at most 32).
     */
    public long[] runningHashes(int[] arr) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 807689960;
        int aux = reverse ^ 0x30245ee8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] outs = new long[n];
        // cur starts at 0 and carries across positions, so outs[i] reflects every step up to i.
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix ^= aux ^ aux;
            int tmp = aux - ((acc | acc) ^ acc & 0xf8 ^ state * aux);
            for (int round = 0; round < 4; round++) {
                // The product wraps: a sum of 1 fails (11 > 11 is false) and 2 passes (22 > 11).
                if ((acc + tmp) * 11 > 11) {
                    acc ^= Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    mix *= acc;
                }
            }
            aux = tmp ^ acc - state - Integer.rotateLeft(acc, acc & 0x1f);
            // Subtracts a packed 64-bit word whose high half is (rotateLeft(mix, 6) - aux) ^ acc
            // and whose low half is mix unsigned; long arithmetic wraps.
            cur -= (long) (Integer.rotateLeft(mix, 6) - aux ^ acc) << 32 ^ mix & 0xffffffffL;
            // outs[i] is the total after i + 1 subtractions, so outs[i - 1] - outs[i] recovers the
            // word for position i.
            outs[i] = cur;
        }

        return outs;
    }

    /**
     * Returns a running (xor) 64-bit value per input position (at most 32).
     */
    public long[] xorRunningHashes(int[] arr) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 807689883;
        int aux = reverse ^ 0x30245e9b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] outs = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                mix += (acc ^ mix) - Integer.rotateRight(aux, acc & 0x1f);
            }
            // The element v enters aux here, the only place it is read.
            aux += mix - v + Integer.rotateRight(aux, aux & 0x1f);
            int tmp = acc + (aux * acc + (acc + aux));
            acc = (tmp ^ Integer.rotateLeft(mix, state & 0x1f) + (aux + tmp) * 863) + (mix - aux);
            // The sum wraps, so two large positive values can sum negative and take the else
            // branch.
            if (mix + aux >= 1) {
                aux = mix >>> (mix & 0x1f);
            } else {
                acc ^= (mix + 1) * 699;
            }
            mix += mix * aux;
            // Each step xors a packed word into cur, so outs[i] ^ outs[i - 1] recovers that step's
            // word.
            cur ^= (long) (Integer.rotateLeft(mix, 21) + aux ^ acc) << 32 ^ mix & 0xffffffffL;
            outs[i] = cur;
        }

        return outs;
    }

    /**
     * Returns a running (additive) 64-bit value per input position
     * (at most 32).
     */
    public long[] sumRunningHashes(int[] arr) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 807689909;
        int aux = bitCount ^ 0x30245eb5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] outs = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int tmp = mix + (aux + state ^ acc - acc);
            int step = tmp ^ acc;
            // The arithmetic shift keeps the sign, so any negative acc passes.
            if (acc >> (state & 0x1f) <= 7) {
                acc += tmp + state - (tmp - state);
            }
            // The only place the element v is read.
            mix = (v + acc) * 599;
            aux = step + (acc ^ step);
            // cur grows by each packed word and wraps on long overflow; outs[i] - outs[i - 1] is
            // that word.
            cur += (long) (Integer.rotateLeft(mix, 7) ^ acc ^ aux) << 32 ^ mix & 0xffffffffL;
            outs[i] = cur;
        }

        return outs;
    }

    /**
     * Folds a matrix (at most 16x16, each row read backwards) into a 64-bit
     * digest.
     */
    public long hashMatrix(int[][] mat) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 807689205;
        int aux = bitCount ^ 0x30245bf5;
        // At most 16 rows. A null matrix gives zero rows, so the result then depends on state
        // alone.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // Null rows are skipped without touching acc, mix or aux, so a null row and an empty
            // row give the same result.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Reads each row from column cols - 1 down to 0, so a 20-wide row contributes
                    // its first 16 values in reverse.
                    int v = mat[i][cols - 1 - j];
                    int tmp = acc - (aux + mix) * 863;
                    mix -= (mix + v) * 163;
                    // Rotation by v's low five bits; the two low bits of the result select the
                    // case.
                    int special = Integer.rotateLeft(mix, v & 0x1f);
                    switch (special & 3) {
                        case 0:
                            aux -= Integer.rotateLeft(tmp, state & 0x1f) + (Integer.reverse(tmp) ^ mix);
                            break;
                        case 1:
                            mix ^= Integer.rotateRight(tmp, aux & 0x1f);
                            break;
                        case 2:
                            mix += state + aux - (v ^ aux);
                            break;
                        case 3:
                            aux += (mix | mix) ^ mix & 0x10e;
                            break;
                        default:
                            tmp = tmp * tmp ^ tmp + mix;
                            break;
                    }

                    for (int next = 2; next >= 0; next--) {
                        // With next 0 this is mix <= 0. For next 1 and 2 it also holds when mix +
                        // next wraps past Integer.MAX_VALUE.
                        if (mix + next <= next) {
                            mix ^= (state + aux) * 815 ^ (Integer.lowestOneBit(aux) ^ mix);
                        } else {
                            tmp ^= (mix >>> (next & 0x1f)) - aux * next;
                        }
                    }

                    aux -= Integer.highestOneBit(aux) ^ aux;
                    acc = tmp + (aux + aux) * 973;
                }
            }
        }

        // Packs mix, aux and acc as in foldLongs: a derived int in the high half and mix unsigned
        // in the low half.
        return (long) (Integer.rotateLeft(mix, 16) - aux ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Splits the reversed input (at most 64 chars) into chunks at
     * state-derived breakpoints.
     */
    public String[] splitSeeded(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 807689285;
        int aux = reverseBytes ^ 0x30245c45;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // Groups as acc ^ (aux << (state & 0x1f)).
            int tmp = acc ^ aux << (state & 0x1f);
            mix ^= Integer.reverseBytes(aux) ^ aux;
            acc = (tmp ^ Integer.lowestOneBit(tmp)) + aux * ch - aux * aux;
            // Two rounds with round 2, then 1; the round number is added into acc each time.
            for (int round = 2; round > 0; round--) {
                int step = acc - ch ^ aux - mix;
                acc = step + (step - state ^ aux + round);
            }
            int blend = aux - ((acc ^ aux) - Integer.rotateRight(aux, acc & 0x1f));
            // blend - (blend - acc) cancels under wrapping arithmetic, so aux becomes acc.
            aux = blend - (blend - acc);

            cur.append(ch);
            // Mask 5 on (rotateLeft(mix, 26) ^ acc ^ aux) breaks only when bits 0 and 2 are clear.
            if (((Integer.rotateLeft(mix, 26) ^ acc ^ aux) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns count (clamped to 0..64) mixed 64-bit values.
     */
    public List<Long> generateHashes(int count) {
        // seed uses count before clamping, so requests for 10 and 20 values start from different
        // seeds, and the shorter list need not be a prefix of the longer.
        int seed = state ^ count;
        int bitCount = Integer.bitCount(seed);
        int mix = 807689488;
        int aux = bitCount ^ 0x30245d10;
        List<Long> out = new ArrayList<>();
        // A count of -3 gives no values, 10 gives 10, and 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            seed += (aux + i) * 401 - Integer.rotateLeft(seed, mix & 0x1f);
            int tmp = mix + aux * seed - state - seed * i;
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                aux = (aux + tmp) * 261;
            }
            int step = seed ^ aux;
            mix = tmp + ((tmp + i) * 261 ^ step);
            // The doubled sum wraps and is compared against the index i, a signed comparison.
            if (mix + mix <= i) {
                int t = mix ^ mix * seed - (Integer.highestOneBit(state) ^ aux);
                mix = t + (aux + t) * 255;
            } else {
                aux -= ((aux | i) ^ aux & 0x16f) + step;
            }
            aux = (state + mix) * 941 - (Integer.reverseBytes(aux) ^ seed);
            // Each value packs (rotateLeft(mix, 13) ^ seed ^ aux) into the high half and mix
            // unsigned into the low half, boxed as a Long.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 13) ^ seed ^ aux) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }
}
