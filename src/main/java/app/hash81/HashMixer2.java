/*
 * Deterministic mixing routines that turn ints, strings, byte arrays, longs and string maps into
 * scrambled words, byte arrays, buckets, tag histograms, chunk lists or sorted arrays, each driven
 * by the seed field together with the call's arguments. Every method keeps its working state in
 * local variables, so the only instance state it reads is seed; no method writes seed, so
 * repeating a call with the same seed and arguments repeats its result. Inputs are clamped before
 * use: arrays and key arrays to their first 32 elements, strings to 64 chars, round counts to
 * 0..64 and matrices to 16 by 16, and a null input acts as empty. The methods do not call one
 * another; seededHash alone hands its input to a Mixer first.
 */
package app.hash81;

import app.hash104.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over bounded inputs (at most 32 or 64 elements),
 * all driven by the {@link #seed} value.
 */
public final class HashMixer2 {

    /**
     * Set once in the constructor to the same constant for every instance, so two fresh instances
     * differ only if their seed is changed.
     */
    public final long salt;
    /**
     * Public and mutable; each method reads it at call time, so changing it between calls changes
     * later outputs. With this default seed, seed & 31 is 9, the rotate or shift amount many
     * methods derive from it.
     */
    public int seed = 952233;

    public HashMixer2() {
        salt = 392600439L;
    }

    /**
     * Produces one 64-bit word per round, with rounds clamped to 0..64: -5 gives an empty list and
     * 100 gives 64 words. The raw rounds value is still folded into n, so rounds 64 and 100 give
     * lists of equal length but different words. n, hi and x carry across rounds, so each word
     * depends on all earlier rounds.
     */
    public List<Long> mixLongs(int rounds) {
        int n = seed ^ rounds;
        int hi = Integer.reverse(n) ^ 0x17669eab;
        int x = 392601259;
        List<Long> out = new ArrayList<>();
        int r = Math.max(0, rounds);
        r = Math.min(64, r);
        for (int i = 0; i < r; i++) {
            int k = i;
            hi = hi + (hi * n);
            x = x - ((hi * hi) + ((n | x) ^ (n & 0x2F5)));
            hi = hi ^ (hi + k) * 437;
            for (int j = 4; j > 0; j--) {
                // x & 31 keeps the rotation in 0..31; j counts 4 down to 1, and each pass either
                // folds a rotation of hi into n or clears the lowest set bit of x (x stays 0 once
                // it reaches 0).
                if (Integer.rotateLeft(hi, x & 31) <= j) {
                    n = n ^ (Integer.rotateLeft(hi, seed & 31) - (Integer.bitCount(x) ^ n));
                } else {
                    x = x ^ Integer.lowestOneBit(x);
                }
            }
            n = n - (x + x);
            // Masking keeps x unsigned in the low half; without it a negative x such as -1 would
            // sign-extend and set all 64 bits before the high half is XORed in.
            long w = x & 0xFFFFFFFFL;
            // The int is sign-extended by the cast, but the shift by 32 pushes those extension
            // bits out, so only its own 32 bits land in the upper half.
            w ^= ((long) ((n ^ hi) ^ Integer.rotateLeft(x, 18))) << 32;
            out.add(w);
        }
        return out;
    }

    /**
     * Counts up to the first 32 keys under tags made of the trimmed key plus a hex suffix from the
     * running mix, so the same key can land under different tags depending on its position and the
     * keys before it. A null key hashes as 0 and contributes empty text. LinkedHashMap keeps tags
     * in first-seen order, and repeated tags add up.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int acc = 392601374;
        int work = seed;
        int carry = Integer.bitCount(work) ^ 0x17669F1E;
        // A null array gives limit 0 and an empty map; a longer array is read only up to index 31.
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> histogram = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String k = keys[i];
            int hc = (k == null) ? 0 : k.hashCode();
            carry ^= carry ^ acc ^ acc - carry;
            for (int j = 0; j < 3; j++) {
                // seed * work wraps on overflow before the comparison, and the test is redone on
                // each of the three passes because acc changes inside the loop.
                if ((seed * work) == acc) {
                    acc += (carry + hc) * 529;
                } else {
                    acc += (acc | work) ^ (acc & 0x373) ^ (acc - carry);
                }
            }
            Integer.reverse(acc);
            work = (carry * hc) - Integer.rotateLeft(carry, hc & 31);
            String tag = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 15) - carry ^ work) & 31);
            // getOrDefault starts an unseen tag at 0, so its first hit stores 1.
            histogram.put(tag, histogram.getOrDefault(tag, 0) + 1);
        }
        return histogram;
    }

    /**
     * Returns running totals: run[i] holds acc after subtracting the 64-bit words of elements
     * 0..i, so each slot depends on all earlier elements. The array has one slot per element read
     * (at most 32, none for null), and the long subtraction wraps.
     */
    public long[] cumulativeLongs(int[] arr) {
        int drift = 392600699;
        int cursor = seed;
        int tally = Integer.reverseBytes(cursor) ^ 0x17669C7B;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        long[] run = new long[span];
        long acc = 0L;
        for (int i = 0; i < span; i++) {
            int x = arr[i];
            cursor = cursor ^ (tally ^ seed);
            tally = tally - (Integer.reverse(seed) ^ drift);
            int step = drift - ((cursor + drift) * 329);
            drift = step ^ (step + step + Integer.rotateLeft(step, step & 31));
            // x + tally can wrap, and the comparison is signed, so the branch that updates tally
            // or the one that updates drift is picked by the wrapped sum, not by x alone.
            if ((x + tally) >= 26) {
                tally = tally + ((Integer.lowestOneBit(drift) ^ cursor) + (seed ^ tally)) + (drift << (cursor & 31));
            } else {
                drift = drift + (Integer.rotateLeft(cursor, cursor & 31) - ((drift | drift) ^ (drift & 0x22)));
            }
            // The low half is drift as unsigned and the high half a second mix of drift, tally and
            // cursor; the whole word is subtracted from acc.
            acc -= (drift & 0xFFFFFFFFL) ^ (((long) ((Integer.rotateLeft(drift, 1) - tally) ^ cursor)) << 32);
            run[i] = acc;
        }
        return run;
    }

    /**
     * Puts each of the first 32 elements into one of 15 buckets (0..14) and stores x XOR the
     * current carry rather than x. TreeMap returns buckets in ascending key order, only buckets
     * that got an element appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int base = 392600506;
        int bias = seed;
        int stride = Integer.reverse(bias);
        int carry = stride ^ 0x17669BBA;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < span; i++) {
            int x = arr[i];
            int shift = x & 31;
            // Both passes assign the same product seed * bias, so base leaves the loop holding
            // that value.
            for (int j = 0; j < 2; j++) {
                base = seed * bias;
            }
            bias = bias * x + ((bias | x) ^ (bias & 0xB7));
            // k runs 4 down to 1, and each pass feeds carry back into itself twice, with base & 31
            // choosing the right rotation.
            for (int k = 4; k > 0; k--) {
                carry = carry ^ ((base + carry) - (carry + x) * 659);
                carry = carry + (bias + k - Integer.rotateRight(carry, base & 31));
            }
            carry = carry - base;
            // shift is x & 31, so x = 33 shifts by 1 and x = -1 by 31.
            base = (((carry << shift)) - (Integer.reverse(seed) ^ (carry << shift)));
            // Clearing the sign bit before % matters because Java's % keeps the dividend's sign:
            // -7 % 15 is -7, while (-7 & 0x7FFFFFFF) % 15 is 2147483641 % 15 = 1, a valid bucket.
            int bucket = ((Integer.rotateLeft(base, 24) - carry ^ bias) & 0x7FFFFFFF) % 15;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(x ^ carry);
        }
        return m;
    }

    /**
     * Folds up to 64 chars into one int, reading the clamped prefix from its last char back to its
     * first: for "abc" the order is c, b, a, and for a 70-char string chars 63 down to 0. Null or
     * empty input skips the loop, so the result then comes from k and seed alone.
     */
    public int foldString(String s, int k) {
        int cursor = k ^ seed;
        int bingo = 392600515;
        int mate = Integer.reverseBytes(cursor) ^ 0x17669BC3;
        String src = s == null ? "" : s;
        int span = Math.min(src.length(), 64);
        for (int i = 0; i < span; i++) {
            // ch is the UTF-16 code unit widened to int, so 'A' enters as 65.
            int ch = src.charAt(span - 1 - i);
            int step = (cursor ^ seed) + ((mate + mate) * 167);
            int mixed = step ^ (seed + step);
            for (int j = 0; j < 4; j++) {
                // j runs 0..3, so j & 31 equals j; each pass rotates cursor one step further
                // before comparing it signed with j.
                if (Integer.rotateRight(cursor, j & 31) <= j) {
                    mixed += cursor ^ bingo;
                } else {
                    bingo ^= Integer.highestOneBit(cursor) ^ mixed;
                }
            }
            bingo = mixed + mixed;
            cursor += bingo * ch - (Integer.reverse(ch) ^ bingo);
            mate = mixed - ((seed | mixed) ^ (mixed & 0xFF));
        }
        return Integer.rotateLeft(bingo, 3) + mate ^ cursor;
    }

    /**
     * Maps each of the first 32 ints to an output int at the same index. reg, drift and tally
     * carry over between elements and tally absorbs x each time, so an output depends on its
     * element and on all earlier ones.
     */
    public int[] mixInts(int[] arr) {
        int reg = seed;
        int drift = 392600995;
        int tally = Integer.reverse(reg) ^ 0x17669DA3;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[span];
        for (int idx = 0; idx < span; idx++) {
            int x = arr[idx];
            drift = (drift - tally) ^ (drift ^ tally);
            // drift ^ drift is zero, so this subtracts only reg rotated right by its own low five
            // bits.
            reg -= drift ^ drift ^ Integer.rotateRight(reg, reg & 31);
            for (int inner = 2; inner > 0; inner--) {
                drift = ((tally | reg) ^ (tally & 0x31B)) - Integer.rotateRight(tally, seed & 31);
                reg ^= tally ^ tally;
            }
            int step = tally - (reg - x);
            // >> is arithmetic, so a negative drift keeps its sign bits when shifted by seed & 31.
            tally = step ^ ((drift >> (seed & 31)) ^ step * seed);
            out[idx] = Integer.rotateLeft(drift, 1) ^ reg ^ tally;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output; the first branch runs only when mate rotated
     * by its own low five bits equals marker exactly, otherwise step is accum minus (marker + x).
     */
    public int[] transformInts(int[] arr) {
        int marker = 392600466;
        int weight = 0x17669B92;
        int accum = Integer.reverse(seed);
        accum = accum ^ weight;
        int mate = seed;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[span];
        for (int i = 0; i < span; i++) {
            int x = arr[i];
            int step;
            if (Integer.rotateRight(mate, mate & 31) == marker) {
                marker += Integer.rotateRight(mate, marker & 31) + Integer.rotateRight(accum, x & 31);
                step = accum ^ (accum + x + (accum ^ accum));
            } else {
                step = accum - (marker + x);
            }

            marker = marker + step + seed;
            int blend = mate ^ ((marker + mate) * 613);
            accum = step * blend;
            mate = blend - (x ^ blend);
            // Additive operators bind tighter than ^, so this is (rotateLeft(marker, 26) - accum)
            // ^ mate.
            out[i] = Integer.rotateLeft(marker, 26) - accum ^ mate;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32; k enters only through the starting mask. The
     * input byte reaches the state only in the else branch, as the shift mask >>> (b & 31), where
     * a negative byte such as -1 gives shift 31.
     */
    public byte[] mixBytes(byte[] data, int k) {
        int mask = k ^ seed;
        int trail = 392601395;
        int hold = Integer.reverse(mask) ^ 0x17669F33;
        int span = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[span];
        for (int i = 0; i < span; i++) {
            byte b = data[i];
            int rev = trail - (Integer.rotateRight(mask, mask & 31) - (Integer.lowestOneBit(trail) ^ mask));
            rev += ((hold | hold) ^ (hold & 0x1B6)) + ((hold | rev) ^ (hold & 0x355));
            hold = (hold * rev) + (Integer.highestOneBit(seed) ^ rev);
            trail = (rev ^ Integer.lowestOneBit(seed)) + (hold + hold);
            // trail - trail is zero, so the first branch runs exactly when mask is zero or
            // positive.
            if ((trail - trail) <= mask) {
                hold = hold - ((mask * mask) ^ (trail ^ hold));
                mask = mask - (((mask + trail) * 821) - Integer.rotateRight(trail, seed & 31));
            } else {
                mask = mask + (((trail | mask) ^ (trail & 0x239)) - (mask >>> (b & 31)));
            }
            // The cast keeps only the low 8 bits of the int mix.
            out[i] = (byte) (Integer.rotateLeft(trail, 16) ^ mask ^ hold);
        }
        return out;
    }

    /**
     * Takes the greatest common divisor of two positive longs built from |a| and |b| plus small
     * mix-derived offsets, then XORs it with further mix terms.
     */
    public long gcdMix(int a, int b) {
        int y = (a ^ b ^ seed);
        int z = (Integer.reverseBytes(y) ^ 0x17669CEC);
        // Precedence makes this (z + a) ^ (392600812 - y).
        int w = z + a ^ 392600812 - y;
        Integer.rotateRight(z, w & 31);
        for (int i = 0; i < 3; i++) {
            z += Integer.rotateRight(z, z & 31) ^ 0x2ECD39D8;
        }
        int triple = z + (z + z);
        int spread = (Integer.bitCount(seed) ^ w) + (triple ^ a);
        int tail = spread - (spread + spread);
        // Widening before Math.abs matters: as an int, Math.abs(Integer.MIN_VALUE) stays negative,
        // but as a long it is 2147483648. Adding (w & 0xFF) + 1 makes u at least 1; v is built the
        // same way, so v starts nonzero and the loop runs.
        long u = Math.abs((long) a) + (w & 0xFF) + 1L;
        long v = Math.abs((long) b) + (tail & 0xFF) + 1L;
        // Euclid's algorithm
        while (v != 0) {
            // With u = 12 and v = 18: t = 12, giving (18, 12); t = 6, giving (12, 6); t = 0,
            // leaving u = 6.
            long t = u % v;
            u = v;
            v = t;
        }
        // + binds tighter than ^, so this is u ^ (w ^ (rotateLeft(tail, 18) + triple)).
        return u ^ (w ^ Integer.rotateLeft(tail, 18) + triple);
    }

    /**
     * Walks the clamped prefix from its last element back to index 0 (a 40-element array is read
     * from 31 down) and puts each into one of 13 buckets (0..12), storing x XOR weight. TreeMap
     * orders buckets ascending; each list follows the reversed walk.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
        int origin = seed;
        int weight = Integer.bitCount(origin) ^ 0x17669F59;
        int resistance = 392601433;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < span; i++) {
            int x = arr[span - 1 - i];
            for (int j = 0; j < 3; j++) {
                if ((origin - resistance) <= 7)
                    weight = weight - ((weight + weight) * 33);
                else
                    resistance = resistance ^ weight;
            }
            int drift = weight - x;
            weight = drift ^ (origin ^ resistance) + (resistance + drift) * 107;
            origin = origin ^ (resistance * origin);
            // >> is arithmetic, so a negative resistance keeps its sign bits for any shift origin
            // & 31.
            resistance = resistance ^ ((resistance - x) ^ (resistance >> (origin & 31)));
            int bucket = ((Integer.rotateLeft(resistance, 15) ^ origin ^ weight) & 0x7FFFFFFF) % 13;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(x ^ weight);
        }
        return m;
    }

    /**
     * Produces one byte per input byte, at most 32, with k and seed setting the starting x and
     * cursor.
     */
    public byte[] scrambleBytes(byte[] data, int k) {
        int x = k ^ seed;
        int cursor = 0x17669F23 ^ Integer.bitCount(x);
        int span = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[span];
        for (int i = 0; i < span; i++) {
            byte b = data[i];
            for (int j = 0; j < 2; j++) {
                // x ^ (cursor ^ x) equals cursor, so x holds cursor when this loop ends.
                x ^= cursor ^ x;
            }
            int sum = cursor + (x ^ seed);
            int spun = sum ^ Integer.rotateLeft(sum, seed & 31);
            int pressure = (seed | x) ^ (x & 0x32D) ^ (Integer.highestOneBit(spun) ^ spun);
            cursor = spun - (((x | spun) ^ (x & 0x220)) + (Integer.reverse(x) ^ x));
            // x & 31 bounds the shift, and the shifted cursor becomes the next element's x.
            x = cursor << (x & 31);
            out[i] = (byte) (Integer.rotateLeft(pressure, 2) ^ x ^ cursor);
        }
        return out;
    }

    /**
     * Returns running totals like cumulativeLongs but with its own mix: out[i] is total after
     * subtracting the words for elements 0..i.
     */
    public long[] accumulateLongs(int[] arr) {
        int lane = Integer.reverseBytes(seed) ^ 0x17669BBE;
        int aux = 392600510;
        int run = seed;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[span];
        long total = 0L;
        for (int i = 0; i < span; i++) {
            int x = arr[i];
            lane = lane + (aux >> (lane & 31)) + (Integer.bitCount(aux) ^ aux);
            aux = aux + (seed + aux) * 703;
            run = run - (lane - x + (lane - lane));
            // & 3 gives 0..3, so the four arms split on the low two bits of run rotated by aux &
            // 31, and default covers 3.
            switch (Integer.rotateLeft(run, aux & 31) & 3) {
                case 0 -> lane = lane ^ (lane >> (lane & 31) ^ (((aux | aux) ^ (aux & 0x2F2))));
                case 1 -> lane = Integer.rotateLeft(run, lane & 31) + (lane ^ Integer.reverse(run));
                case 2 -> aux = aux ^ ((Integer.bitCount(run) ^ lane));
                default -> aux = aux - ((run << (seed & 31)) + (lane - aux));
            }
            total = total - ((((long) (Integer.rotateLeft(aux, 5) + lane ^ run)) << 32) ^ (aux & 0xFFFFFFFFL));
            out[i] = total;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive chunks, ending a chunk after any char where bits 1
     * and 2 of the mix are both zero. No chunk is empty, joining them gives back the 64-char
     * prefix, and null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int prev = seed;
        int drift = Integer.bitCount(prev) ^ 0x17669D4C;
        int cursor = 392600908;
        String src = s == null ? "" : s;
        int span = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < span; i++) {
            int ch = src.charAt(i);
            int sum = cursor + (drift + ch);
            int gap = drift ^ sum;
            // gap is signed, so every negative gap also takes the first branch.
            if (gap <= 18) {
                drift = sum - prev ^ Integer.rotateRight(sum, ch & 31);
            } else {
                sum -= gap;
            }
            int spun = prev + Integer.rotateLeft(prev, seed & 31);
            cursor = sum ^ (((drift + drift) * 237) ^ Integer.rotateLeft(spun, sum & 31));
            prev = (spun ^ ((seed | cursor) ^ (cursor & 0x359) ^ Integer.rotateRight(spun, ch & 31)));
            // StringBuilder.append returns the same builder, so the reassignment keeps the same
            // object.
            chunk = chunk.append((char) ch);
            if (((Integer.rotateLeft(cursor, 14) + drift ^ prev) & 6) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Keeps the trailing chars that no cut closed.
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Same tag scheme as countHashedKeys but with its own mix and a suffix from rotateLeft(acc, 5)
     * + aux ^ reg.
     */
    public Map<String, Integer> countSaltedKeys(String[] keys) {
        int acc = 392600720;
        int reg = seed;
        int aux = Integer.reverse(reg) ^ 0x17669C90;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> histogram = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String k = keys[i];
            int hc = (k == null) ? 0 : k.hashCode();
            // A null or empty key gives hc = 0 and zeroes reg here, so reg's earlier history is
            // dropped.
            reg = reg * hc;
            int bingo = acc + (((seed | reg) ^ (reg & 0x167)) - (reg << (reg & 31)));
            for (int j = 0; j < 2; j++) {
                reg = reg ^ (Integer.lowestOneBit(hc) ^ aux);
                aux = aux + ((aux | aux) ^ (aux & 0x2EF));
            }
            int shift = reg & 31;
            // >>> fills with zeros, while rotateLeft keeps every bit of bingo.
            acc = bingo + ((reg >>> shift) - Integer.rotateLeft(bingo, shift));
            String tag = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 5) + aux ^ reg) & 31);
            histogram.put(tag, histogram.getOrDefault(tag, 0) + 1);
        }
        return histogram;
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the words for elements 0..i, so out[i - 1] ^
     * out[i] recovers element i's word.
     */
    public long[] xorLongs(int[] arr) {
        int drift = Integer.reverseBytes(seed) ^ 0x17669BAF;
        int pressure = 392600495;
        int cursor = seed;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[span];
        long total = 0L;
        for (int i = 0; i < span; i++) {
            int x = arr[i];
            // The branch compares reverse(x) ^ cursor with x, both signed; for x = 0 the reverse
            // is 0 and the test becomes cursor >= 0.
            if ((Integer.reverse(x) ^ cursor) >= x) {
                drift = drift ^ (drift << (pressure & 31));
                cursor = cursor ^ ((drift | drift) ^ (drift & 0xC3));
            } else {
                pressure = Integer.rotateLeft(pressure, drift & 31) - pressure * cursor;
            }
            pressure = pressure ^ (pressure - seed);
            drift = drift - (Integer.rotateLeft(pressure, pressure & 31) + (seed + pressure));
            cursor = (cursor ^ Integer.reverse(cursor));
            total = total ^ ((((long) (Integer.rotateLeft(pressure, 7) ^ cursor ^ drift)) << 32) ^ (pressure & 0xFFFFFFFFL));
            out[i] = total;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32; the input byte enters only through the shift b
     * & 31 in the else branch.
     */
    public byte[] shiftBytes(byte[] data, int k) {
        int cursor = seed ^ k;
        int drift  = Integer.reverse(cursor) ^ 0x17669BB2;
        int pressure = 392600498;
        int span = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[span];
        for (int i = 0; i < span; i++) {
            byte b = data[i];
            if (((cursor | seed) ^ (cursor & 0x209)) >= 16) {
                drift = pressure ^ seed;
                cursor = cursor ^ (cursor - pressure);
            } else {
                cursor = cursor + (pressure << (b & 31));
            }
            int shift = drift & 31;
            int step = pressure - (drift >>> shift);
            pressure = step - (Integer.rotateRight(cursor, shift) + (seed ^ step));
            drift = drift + (cursor ^ pressure);
            // Four passes add rotations of pressure into drift while cursor is reduced by the mask
            // and OR with seed.
            for (int j = 0; j < 4; j++) {
                drift = drift + (Integer.rotateRight(pressure, seed & 31) - (pressure >>> (cursor & 31)));
                cursor = (cursor & 0x65) ^ (seed | cursor);
            }
            out[i] = (byte) (Integer.rotateLeft(pressure, 12) + drift ^ cursor);
        }
        return out;
    }

    /**
     * Combines two ints into one, depending on a and b only through a ^ b: swapping them gives the
     * same value, and (3, 5) equals (6, 0) since 3 ^ 5 = 6.
     */
    public int combineInts(int a, int b) {
        int base = a ^ b ^ seed;
        int trail = Integer.bitCount(base) ^ 0x17669E0C;
        int lead = 392601100;
        base = base + (lead - seed + (lead >> (base & 31)));
        base = base - (trail << (base & 31));
        for (int i = 2; i >= 0; i--) {
            base = base ^ (lead * base + (Integer.lowestOneBit(lead) ^ base));
            trail = trail + (trail + i);
        }
        base = base - ((seed + base) - (Integer.highestOneBit(base) ^ base));
        for (int j = 0; j < 4; j++) {
            // seed * trail wraps before the signed comparison; base - (base - trail) leaves base
            // equal to trail.
            if ((seed * trail) <= base) {
                base = base - (base - trail);
            } else {
                trail = trail ^ (base ^ trail);
            }
        }
        base = base - trail * lead;
        // Precedence makes this base ^ (rotateLeft(lead, 22) - (base << (base & 31))).
        base = base ^ Integer.rotateLeft(lead, 22)  - (base << (base & 31));
        return base;
    }

    /**
     * One word per round, with rounds clamped to 0..64; the low half of each word is follower as
     * unsigned and the high half an int mix shifted up 32.
     */
    public List<Long> sampleLongs(int rounds) {
        int state = seed ^ rounds;
        int leader = Integer.bitCount(state) ^ 0x17669F03;
        int follower = 392601347;
        List<Long> out = new ArrayList<>();
        int r = Math.max(0, rounds);
        r = Math.min(64, r);
        for (int i = 0; i < r; i++) {
            int j = i;
            int delta = leader ^ ((follower - seed) ^ (state - follower));
            // & 3 gives 0..3; case 0 changes state, case 1 changes delta, and values 2 and 3 both
            // take default and change follower.
            switch ((delta + seed) & 3) {
                case 0 -> state = state ^ ((seed + follower) * 59);
                case 1 -> delta = delta - (delta - state - (state + state));
                default -> follower = Integer.bitCount(follower) ^ state;
            }
            int spun = Integer.rotateLeft(follower, state & 31);
            state = state ^ Integer.reverse(j) ^ spun;
            int lift = follower ^ ((follower + follower) * 107 - (Integer.bitCount(j) ^ follower));
            int drop = state - j;
            follower = lift - (Integer.rotateLeft(delta, lift & 31) + drop);
            leader = delta ^ (drop - drop);
            long mix = Integer.rotateLeft(follower, 22) ^ state ^ leader;
            long w = follower & 0xFFFFFFFFL;
            w ^= (mix) << 32;
            out.add(w);
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's order, with key prefix + key
     * + hex suffix and the value turned into a string. String.valueOf turns a null key or value
     * into "null"; a null prefix acts as empty and a null map gives an empty map. If two built
     * keys coincide, the later value replaces the earlier one and keeps the first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> kv, String prefix) {
        int bump = seed;
        int rot = Integer.reverse(bump) ^ 0x17669BEB;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            // val is reset to the same constant for every entry, so the branch test depends on rot
            // alone.
            int val = 392600555;
            int step;
            if ((val >>> (rot & 31)) == 24) {
                rot = rot - ((0x17669BEB | rot) ^ 0x10B);
                step = bump - ((bump + hc) * 503 - (seed + rot));
            } else {
                step = bump + (Integer.rotateRight(bump, 11) - ((bump | rot) ^ (bump & 0xE0)));
            }
            int sum = step + (hc + step);
            int flip = Integer.reverse(rot) ^ sum;
            int blend = sum ^ (flip ^ rot + seed);
            rot = rot - (392600362 + (rot ^ seed));
            bump = blend ^ ((rot | seed) ^ (rot & 0x19E));
            // toHexString prints the int as unsigned with no leading zeros: -1 gives "ffffffff"
            // and 10 gives "a".
            String hex = Integer.toHexString(Integer.rotateLeft(val, 4) + rot ^ bump);
            out.put(p + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans the first 32 positions and returns the last index i whose mixed res equals k, or -1
     * when none does or arr is null or empty.
     */
    public int findLastIndex(int[] arr, int k) {
        int target = seed ^ k;
        int rot = Integer.bitCount(target) ^ 0x17669EB6;
        int val = 392601270;
        int idx = -1;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < span; i++) {
            int x = arr[i];
            int blend = (seed | val) ^ (val & 0x282);
            int shift = val & 31;
            int next = rot + (blend ^ Integer.rotateLeft(target, shift));
            if ((val + val) * 181 == next) {
                next += next - seed;
            } else {
                target += Integer.rotateRight(next, shift) - (val ^ target);
            }
            int zero = next - next;
            rot = next - seed ^ zero;
            val ^= (target + target) * 605;
            int res = Integer.rotateLeft(val, 28) - rot ^ target;
            // Later matches overwrite idx, so the last match wins.
            if (res == k) idx = i;
        }
        return idx;
    }

    /**
     * Spreads the first 64 chars over four bins, adding (bump & 3) + 1, a number from 1 to 4, per
     * char, so the bin total for n chars lies between n and 4n; null or empty input gives four
     * zeros.
     */
    public int[] tallyChars(String s) {
        int puff = seed;
        int bump = Integer.reverse(puff) ^ 0x17669EDF;
        int drift = 392601311;
        String src = s == null ? "" : s;
        int span = Math.min(src.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < span; i++) {
            int cc = src.charAt(i);
            int spun = Integer.rotateRight(puff, cc & 31);
            puff = spun - (drift << (spun & 31));
            for (int j = 3; j > 0; j--) {
                if (((seed | puff) ^ (puff & 0x285)) > puff) {
                    puff += bump - bump;
                } else {
                    puff -= (Integer.reverseBytes(puff) ^ drift) + (drift + j) * 229;
                }
            }
            if ((Integer.lowestOneBit(puff) ^ bump) != 20) {
                bump = bump + ((bump | drift) ^ (bump & 0x14A)) - (drift + puff) * 991;
            } else {
                puff = (puff ^ cc) + (puff >>> (bump & 31));
            }
            int step = drift ^ Integer.rotateLeft(puff, seed & 31) + (cc + puff) * 161;
            drift = step - ((Integer.reverse(bump) ^ step) - (puff - seed));
            // Clearing the sign bit before % 4 gives 0..3, a valid index into bins.
            int m = ((Integer.rotateLeft(drift, 5) - bump ^ puff) & 0x7FFFFFFF) % 4;
            bins[m] = bins[m] + ((bump & 3) + 1);
        }
        return bins;
    }

    /**
     * Mixes one int with seed through fixed steps and two rounds; value also enters the loop and
     * the final product, so for value 0 the rotated product is 0 and the result is (0 - acc) ^
     * folded.
     */
    public int mixScalar(int value) {
        int x = seed ^ value;
        int drift = Integer.reverse(x) ^ 0x17669C3C;
        int low = Integer.lowestOneBit(392600636) ^ drift;
        int pressure = 392600636 + (low + (392600636 - seed));
        int acc = drift + ((drift | pressure) ^ (drift & 0x32C));
        int shifted = x ^ (pressure >>> (seed & 31)) - pressure * pressure;
        int folded = shifted ^ ((shifted | pressure) ^ (shifted & 0x121)) - (shifted - shifted);
        for (int i = 0; i < 2; i++) {
            acc += folded - value + Integer.rotateRight(acc, seed & 31);
            pressure += pressure - folded + (Integer.bitCount(acc) ^ folded);
        }
        return Integer.rotateLeft(pressure * value, 4) - acc ^ folded;
    }

    /**
     * Cuts the first 64 chars into chunks like splitChunks, with a mask on bits 1 and 2 of its own
     * mix; cuts come from the mix alone and whitespace gets no special treatment. The trailing
     * chunk is kept, so joining the parts gives back the prefix.
     */
    public String[] splitWords(String s) {
        int acc = 392600728;
        int cursor = Integer.bitCount(seed) ^ 0x17669C98;
        String src = s == null ? "" : s;
        int span = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < span; i++) {
            int wc = src.charAt(i);
            int spun = Integer.rotateLeft(acc, cursor & 31) + (acc ^ Integer.reverse(cursor));
            int sum = spun + cursor;
            // & 3 gives 0..3; only case 1 mixes in the char, through spun * wc, and default covers
            // 3.
            switch ((spun - cursor) & 3) {
                case 0 -> spun += (cursor >>> (sum & 31)) ^ (seed + cursor);
                case 1 -> sum = (spun >>> (spun & 31)) - spun * wc;
                case 2 -> sum += (Integer.highestOneBit(cursor) ^ sum) + ((sum | spun) ^ (sum & 0x68));
                default -> cursor = (Integer.reverse(cursor) ^ spun) - cursor * spun;
            }
            acc = sum ^ ((seed ^ spun) + (cursor + cursor));
            chunk = chunk.append((char) wc);
            if (((Integer.rotateLeft(acc, 19) + cursor ^ spun) & 6) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) parts.add(chunk.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Produces one byte per input byte, at most 32, from k, seed and the running pressure and
     * drift.
     */
    public byte[] rotateBytes(byte[] data, int k) {
        int cursor = seed ^ k;
        int drift = 0x17669C42 ^ Integer.reverseBytes(cursor);
        int pressure = 392600642;
        int span = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[span];
        for (int i = 0; i < span; i++) {
            byte b = data[i];
            int spread = drift ^ (drift << (seed & 31)) - (pressure - cursor);
            int sum = cursor + ((pressure + pressure) - (Integer.lowestOneBit(seed) ^ pressure));
            int probe = sum + (sum ^ seed) - (pressure >> (spread & 31));
            // spread - spread is zero, so drift starts each element at 0.
            drift = spread - spread;
            for (int j = 3; j > 0; j--) {
                // When the test fails, probe + (pressure - probe) sets probe to pressure.
                if (((drift + j) * 97) != probe) {
                    probe = probe + (pressure - probe);
                } else {
                    drift = drift + (Integer.highestOneBit(drift) ^ pressure);
                }
            }
            pressure = pressure - ((pressure ^ drift) + ((seed | drift) ^ (drift & 0x7D)));
            // pressure ^ pressure is zero, so cursor is 0 from the second element on.
            cursor = pressure ^ pressure;
            out[i] = (byte) (Integer.rotateLeft(pressure, 31) - drift ^ cursor);
        }
        return out;
    }

    /**
     * One word per round, with rounds clamped to 0..64; each round runs three multiply-and-XOR
     * passes on state, and the low half of the word is lead as unsigned.
     */
    public List<Long> expandLongs(int rounds) {
        int state = seed ^ rounds;
        int lead = 392601100;
        int pace = Integer.reverse(state) ^ 0x17669E0C;
        List<Long> out = new ArrayList<>();
        int r = Math.max(0, rounds);
        r = Math.min(64, r);
        for (int i = 0; i < r; i++) {
            pace = pace ^ ((state << (lead & 31)) - (state - state));
            pace = pace + (Integer.reverseBytes(state) ^ pace);
            for (int k = 0; k < 3; k++) {
                state = state ^ ((state + pace) * 939);
            }
            lead = lead ^ Integer.rotateRight(state, state & 31);
            pace = pace - (lead ^ pace);
            long mix = Integer.rotateLeft(lead, 28) ^ state ^ pace;
            long w = lead & 0xFFFFFFFFL;
            w ^= (mix) << 32;
            out.add(w);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns per row into one long. epoch, bloom and regA carry
     * across all cells in row order, so the same values in a different layout give a different
     * hash.
     */
    public long hashMatrix(int[][] grid) {
        int epoch = 392601126;
        int bloom = Integer.reverseBytes(seed) ^ 0x17669E26;
        int regA = seed;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // Null rows are skipped but still count toward the 16-row limit.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read right to left within its clamped width: a 20-wide row has cols
                // = 16 and is read at indices 15 down to 0.
                int v = grid[i][cols - 1 - j];
                epoch = epoch + ((epoch + v) * 295 - (regA >> (v & 31)));
                for (int k = 0; k < 1; k++) {
                    if (((bloom | bloom) ^ (bloom & 0x365)) < bloom) {
                        regA = regA + ((regA + regA) * 675 ^ (bloom - epoch));
                    } else {
                        regA = regA - ((regA | epoch) ^ (regA & 0x54) ^ (regA << (seed & 31)));
                    }
                }
                int mixer = regA - (bloom - v + (bloom << (bloom & 31)));
                if (((mixer | epoch) ^ (mixer & 0x1F5)) <= 19) {
                    Integer.rotateLeft(mixer, epoch & 31);
                } else {
                    Integer.rotateRight(mixer, epoch & 31);
                }
                int shift = mixer & 31;
                bloom = (epoch << shift) - (v * mixer);
                regA = mixer + ((mixer >> shift) + (bloom - epoch));
            }
        }
        int mix = Integer.rotateLeft(epoch, 14);
        long outcome = ((long) (mix ^ regA ^ bloom)) << 32;
        // The high half is the XOR mix and the low half epoch as unsigned.
        return outcome ^ (epoch & 0xFFFFFFFFL);
    }

    /**
     * Puts each of the first 32 elements into one of 5 buckets (0..4) and stores x XOR keyboard.
     * LinkedHashMap lists buckets in the order they were first filled, not sorted.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] arr) {
        int anchor = seed;
        int keyboard = Integer.reverseBytes(anchor) ^ 0x17669BEE;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < span; i++) {
            int x = arr[i];
            int menu = ((anchor | anchor) ^ (anchor & 0x1E4)) - (anchor + keyboard);
            anchor = anchor - ((keyboard ^ (keyboard & 0xFB)) - Integer.rotateRight(menu, seed & 31));
            int product = anchor * menu;
            int blend = product - seed - (Integer.reverseBytes(menu) ^ anchor);
            // anchor + anchor can wrap, and the signed comparison with x picks which branch
            // rewrites keyboard.
            if (anchor + anchor <= x) {
                anchor = (Integer.bitCount(blend) ^ blend) - (anchor ^ product);
                keyboard = product + (blend + anchor - anchor * anchor);
            } else {
                keyboard = product + (product ^ anchor);
            }
            int value = Integer.rotateLeft(blend + (Integer.reverseBytes(seed) ^ keyboard ^ ((blend | x) ^ (blend & 0x2E2))), 22)
                    ^ anchor ^ keyboard;
            int bucket = (value & 0x7FFFFFFF) % 5;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ keyboard);
        }
        return out;
    }


    /**
     * One word per round, with rounds clamped to 0..64; j counts down from r - 1, so the first
     * word uses the largest index in its shift epoch >> (j & 31).
     */
    public List<Long> generateLongs(int rounds) {
        int state = seed ^ rounds;
        int epoch = 392600516;
        int seedX = Integer.reverse(state) ^ 0x17669BC4;
        List<Long> out = new ArrayList<>();
        int r = Math.max(0, rounds);
        r = Math.min(64, r);
        for (int i = 0; i < r; i++) {
            int j = r - 1 - i;
            int blend = state ^ (seed + seedX) * 151 + (epoch - seedX);
            for (int k = 0; k < 4; k++) {
                epoch = epoch + (seedX + seedX - blend * seedX) ^ (seedX ^ seedX);
            }
            state = blend - (seedX >>> (epoch & 31));
            int pivot = seedX + (epoch >> (j & 31));
            int fork = epoch | pivot;
            // & 3 gives 0..3, and each value has its own case.
            switch (((epoch & 0xFE) ^ fork) & 3) {
                case 0 -> pivot = ((pivot & 0x2D6) ^ fork) - (Integer.reverse(seed) ^ state);
                case 1 -> state = state - ((state >>> (pivot & 31)) - (Integer.lowestOneBit(epoch) ^ pivot));
                case 2 -> state = state - ((pivot | state) ^ (pivot & 0x350));
                case 3 -> state = state ^ ((j ^ state) - epoch * pivot);
                default -> pivot = pivot ^ ((seed + pivot) ^ (pivot * state));
            }
            int twist = pivot ^ state;
            seedX = twist - ((state ^ twist) + twist * state);
            long mix = Integer.rotateLeft(epoch, 7) - seedX ^ state;
            long w = epoch & 0xFFFFFFFFL;
            w ^= (mix) << 32;
            out.add(w);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32; the byte steers the branch, the multiply in
     * case 1 and the shift b & 31.
     */
    public byte[] xorBytes(byte[] data, int k) {
        int cursor = k ^ seed;
        int drift = 0x17669C38 ^ Integer.bitCount(cursor);
        int pressure = 392600632;
        int span = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[span];
        for (int i = 0; i < span; i++) {
            byte b = data[i];
            // Reversal brings bits 31 and 30 of the sign-extended byte into the low two bits, so
            // the case depends on pressure & 3 and the byte's sign: with pressure & 3 = 1, b = 5
            // picks case 1 and b = -5 picks case 2.
            switch ((Integer.reverse(b) ^ pressure) & 3) {
                case 0 -> cursor = cursor - ((pressure << (pressure & 31)) - (pressure - pressure));
                case 1 -> pressure = pressure - cursor * b;
                case 2 -> cursor = cursor ^ ((pressure + pressure) * 337);
                default -> cursor = Integer.rotateLeft(drift, cursor & 31);
            }
            int step = pressure - (cursor * drift);
            cursor = cursor - (drift ^ drift ^ ((cursor | cursor) ^ (cursor & 0x1EA)));
            pressure = (step + drift) ^ (drift >>> (b & 31));
            out[i] = (byte) (Integer.rotateLeft(pressure, 9) + drift ^ cursor);
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the last index whose mixed v equals k, or -1; v is a
     * long built from an int, and k widens to long for the comparison.
     */
    public int findIndex(int[] arr, int k) {
        int target = seed ^ k;
        int cursor = Integer.reverseBytes(target) ^ 0x17669CDF;
        int pressure = 392600799;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < span; i++) {
            int x = arr[i];
            int blend = (cursor ^ cursor) + (pressure + cursor) * 911;
            int spun = blend + Integer.rotateLeft(blend, seed & 31);
            pressure = spun + (x + spun - (spun + spun) * 459);
            cursor = Integer.rotateLeft(pressure, cursor & 31);
            for (int j = 0; j < 1; j++) {
                cursor = cursor - ((cursor >> (cursor & 31)) ^ target * cursor);
                target = (target >> (seed & 31)) + (Integer.reverseBytes(j) ^ cursor);
            }
            long v = Integer.rotateLeft(pressure, 30) ^ target ^ cursor;
            // A later match replaces found, so the last one is returned.
            if (v == k) found = i;
        }
        return found;
    }


    /**
     * Cuts the first 64 chars into a list of chunks, ending one after any char where bit 2 of the
     * mix is zero. The trailing chunk is kept, so joining the parts gives back the prefix.
     */
    public List<String> splitTokens(String s) {
        int anchor = seed;
        int lead = Integer.bitCount(anchor) ^ 0x17669EEF;
        int epoch = 392601327;
        String src = s == null ? "" : s;
        int span = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < span; i++) {
            // A fresh four-slot array per char holds the terms epoch absorbs in order below.
            int matrix[] = new int[4];
            int cc = src.charAt(i);
            int mixed = lead ^ (Integer.highestOneBit(lead) ^ anchor ^ (anchor - anchor));
            matrix[0] = Integer.reverseBytes(seed) ^ mixed;
            matrix[1] = Integer.rotateRight(mixed, cc & 31);
            matrix[2] = seed * epoch;
            matrix[3] = anchor * mixed;
            for (int j = 0; j < 4; j++) {
                epoch = epoch + (mixed - anchor - (epoch - matrix[j]));
            }
            lead = mixed - (mixed + anchor);
            anchor = anchor - ((seed * anchor) ^ (Integer.lowestOneBit(anchor) ^ epoch));
            chunk = chunk.append((char) cc);
            if (((Integer.rotateLeft(epoch, 3) + lead ^ anchor) & 4) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) parts.add(chunk.toString());
        return parts;
    }

    /**
     * Builds one mixed int per element (at most 32), then insertion-sorts those values, ascending
     * or, with desc, descending, so the output positions no longer match the input positions.
     */
    public int[] sortMixed(int[] arr, boolean desc) {
        int drift = 392600568;
        int core = Integer.reverse(seed) ^ 0x17669BF8;
        int trail = seed;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[span];
        for (int i = 0; i < span; i++) {
            int x = arr[i];
            int shifted = drift ^ ((drift >>> (drift & 31)) ^ (trail * seed));
            int sum = core + shifted;
            trail = trail - seed - sum * 359;
            if (core << (core & 31) <= x) {
                shifted = (Integer.lowestOneBit(seed) ^ core) + sum;
                trail = trail + (trail - trail);
            } else {
                core = core ^ ((shifted >> (x & 31)) - sum * 641);
            }
            int blend = (trail | core) ^ (trail & 0x2EC);
            drift = shifted + seed + blend;
            out[i] = Integer.rotateLeft(drift, 6) + core ^ trail;
        }
        // With out = [3, 1, 2] ascending: i = 1 moves 3 right, giving [1, 3, 2]; i = 2 moves 3
        // once and stops at 1, giving [1, 2, 3]. The strict comparison never moves equal values
        // past each other.
        for (int i = 1; i < span; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds one mixed int per element (at most 32) from its own state and then insertion-sorts
     * them as in sortMixed.
     */
    public int[] insertionSortMixed(int[] arr, boolean desc) {
        int trail = Integer.reverseBytes(seed) ^ 0x17669DC7;
        int core = 392601031;
        int mid = seed;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[span];
        for (int i = 0; i < span; i++) {
            int x = arr[i];
            int blend = core ^ Integer.lowestOneBit(mid) ^ (mid + mid);
            for (int j = 0; j < 2; j++) {
                mid = mid + ((trail + x) * 687);
                trail = trail + ((mid | blend) ^ (mid & 0x78));
            }

            core = blend ^ ((x | mid) ^ (mid & 0x3BC) ^ (mid + mid));
            trail = trail ^ (Integer.rotateRight(core, seed & 31));
            out[i] = Integer.rotateLeft(core, 14) - trail ^ mid;
        }
        // Descending run on [1, 3, 2]: i = 1 moves 3 to the front, giving [3, 1, 2]; i = 2 moves 1
        // right and stops at 3, giving [3, 2, 1].
        for (int i = 1; i < span; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32; state and aura carry between bytes, and the
     * byte enters through case 1 and the inner loop.
     */
    public byte[] mixByteStream(byte[] data, int k) {
        int state = seed ^ k;
        Integer.reverse(state);
        int span = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[span];
        int aura = 392600603;
        for (int i = 0; i < span; i++) {
            byte b = data[i];
            int shift = state & 31;
            int shred = Integer.rotateLeft(state, shift) + aura * aura;
            // & 3 gives 0..3, and each value has its own case.
            switch ((shred ^ seed) & 3) {
                case 0 -> state = state + ((aura ^ aura) + (state - aura));
                case 1 -> shred = (shred & 0x31F) ^ (shred | b) ^ (aura >>> shift);
                case 2 -> aura = (seed * shred) - (shred - state);
                case 3 -> shred = shred - Integer.rotateLeft(shred, aura & 31);
                default -> state = state - (shred >> (shred & 31));
            }
            int bloom = state + ((shred + shred) * 531 + (seed + aura) * 35);
            for (int j = 2; j >= 0; j--) {
                // j runs 2, 1, 0; a hit folds aura and the byte into shred, otherwise bloom is
                // reset to seed + aura.
                if ((bloom ^ j) < shred) {
                    shred = (shred + aura) ^ (aura ^ b);
                } else {
                    bloom = seed + aura;
                }
            }
            state = ((bloom + aura) * 997) ^ (Integer.reverse(shred) ^ aura);
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(aura, 8) ^ state ^ shred);
        }
        return out;
    }

    /**
     * Walks the clamped prefix from its last element back to index 0 and puts each into one of 14
     * buckets (0..13), storing x XOR bubble; TreeMap orders buckets ascending.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int stencil = seed;
        int bubble = Integer.bitCount(stencil) ^ 0x17669D06;
        int tier = 392600838;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < span; i++) {
            int x = arr[span - 1 - i];
            int lift = bubble - (stencil >> (seed & 31));
            int blend = stencil ^ ((lift ^ stencil) + (tier - seed));
            tier = tier - ((seed + lift) * 675 - (blend << (lift & 31)));
            stencil = (blend + x) * 591 + (blend - tier);
            Integer.reverse(lift);
            for (int j = 0; j < 2; j++) {
                int mixed = stencil ^ tier;
                lift = mixed - mixed;
            }
            bubble = lift - ((stencil | stencil) ^ (stencil & 0x3D3));
            // The four XORs with the same lowestOneBit(seed) cancel in pairs, so bubble leaves the
            // loop unchanged while tier takes four updates with k from 4 down to 1.
            for (int k = 4; k > 0; k--) {
                bubble = bubble ^ Integer.lowestOneBit(seed);
                tier = tier - ((Integer.reverseBytes(k) ^ bubble) - (Integer.reverseBytes(k) ^ stencil));
            }
            int value = (Integer.rotateLeft(tier, 17) ^ stencil ^ bubble) & 0x7FFFFFFF;
            int bucket = value % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ bubble);
        }
        return out;
    }

    /**
     * Copies entries like prefixKeys, building each key as prefix + key + hex suffix in the source
     * map's order; null keys and values become "null", and a null map gives an empty map.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> kv, String p) {
        int base = seed;
        Integer.reverseBytes(base);
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) return out;
        String pre = p == null ? "" : p;
        int cursor = 392601120;
        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int slot = base - (Integer.lowestOneBit(base) ^ cursor);
            cursor = cursor - ((hc + cursor));
            int acc = cursor * slot;
            for (int i = 0; i < 3; i++) {
                acc = acc - (cursor ^ cursor);
                cursor = cursor - seed - Integer.rotateRight(acc, cursor & 31);
            }
            // pick is 0..3; 0 and 1 rework acc, and 2 and 3 both take the last branch.
            int pick = (Integer.bitCount(seed) ^ cursor) & 3;
            if (pick == 0) {
                acc = (acc + cursor) * 47 + (slot - seed);
            } else if (pick == 1) {
                acc = acc ^ ((acc ^ seed) + (seed + slot) * 561);
            } else {
                cursor = cursor - (cursor - cursor);
            }

            base = slot - ((acc + cursor) * 693);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(cursor, 23) + acc ^ base), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read from the last one back, into one long.
     */
    public long foldLongs(long[] arr) {
        int carry = Integer.reverseBytes(seed) ^ 0x17669EA5;
        int apex = seed;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < span; i++) {
            long x = arr[span - 1 - i];
            // x ^ (x >>> 32) cast to int is the low half XOR the high half, the same fold
            // Long.hashCode uses.
            int fold = (int) (x ^ (x >>> 32));
            carry = carry ^ (Integer.rotateLeft(392601253, 5) - (Integer.highestOneBit(fold) ^ apex));
            int side = (apex & 0x212) ^ (apex | fold) ^ (apex << 5);
            for (int j = 4; j > 0; j--) {
                // Additive terms group before ^, so the XOR applies to the whole sum.
                carry = seed + 392601253 + ((side - fold)) ^ 0x2ECD3D4A;
            }
            apex = side ^ (side + carry);
        }
        int merge = carry + Integer.rotateLeft(392601253, 22);
        long out = ((long) (merge ^ apex)) << 32;
        // The low half of the result is a fixed constant; only the high half, merge ^ apex,
        // depends on seed and the input.
        out ^= (392601253 & 0xFFFFFFFFL);
        return out;
    }

    /**
     * Spreads the first 64 chars over nine bins, adding (rail & 3) + 1, a number from 1 to 4, per
     * char; null or empty input gives nine zeros.
     */
    public int[] bucketNineCounts(String s) {
        int rail = Integer.reverseBytes(seed) ^ 0x17669BCD;
        int cradle = 392600525;
        String src = s == null ? "" : s;
        int span = Math.min(src.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < span; i++) {
            int mr[] = new int[4];
            int ch = src.charAt(i);
            int blade = (cradle >>> (seed & 31)) + Integer.rotateRight(cradle, seed & 31);
            // << binds tighter than ^, so this is rail ^ cradle ^ (blade << (cradle & 31)).
            int edge = rail - (rail ^ cradle ^ blade << (cradle & 31));
            mr[0] = cradle + ch;
            mr[1] = cradle - seed;
            mr[2] = seed + blade;
            mr[3] = Integer.rotateLeft(cradle, blade & 31);
            for (int j = 0; j < 4; j++) {
                blade = blade - (mr[j] ^ edge);
            }
            rail = edge ^ blade ^ (cradle ^ edge);
            switch (((cradle | blade) ^ (cradle & 0x12B)) & 3) {
                case 0 -> blade = blade + (rail + rail) * 101;
                case 1 -> cradle = cradle + Integer.rotateLeft(blade, ch & 31);
                default -> rail = rail - ((rail ^ rail) - Integer.rotateLeft(rail, rail & 31));
            }
            // Clearing the sign bit before % 9 gives 0..8, a valid index into counts.
            int bucket = ((Integer.rotateLeft(cradle, 16) + rail ^ blade) & 0x7FFFFFFF) % 9;
            counts[bucket] += (rail & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one byte per input byte, at most 32; the byte is sign-extended, so 0x80 enters as
     * -128 in mixed, arc and tempo.
     */
    public byte[] encodeBytes(byte[] data, int k) {
        int arc = seed ^ k;
        int quill = Integer.bitCount(arc) ^ 0x17669DF2;
        int tempo = 392601074;
        int span = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[span];
        for (int i = 0; i < span; i++) {
            byte b = data[i];
            int mixed = quill ^ (arc + b);
            int step;
            // The signed comparison with tempo chooses between an arithmetic shift of tempo and a
            // mix of mixed with its top bit cleared.
            if (((mixed | arc) ^ (mixed & 0x3AC)) > tempo) {
                step = tempo >> (seed & 31);
                tempo = tempo - (seed ^ step);
            } else {
                step = (mixed ^ Integer.highestOneBit(mixed)) - ((tempo | arc) ^ (tempo & 0x266));
            }
            int spread = Integer.highestOneBit(step) ^ step ^ (tempo + arc);
            arc = arc + (seed + step + (step ^ b));
            tempo = spread - b + spread;
            quill = ((tempo * step) ^ (tempo - step)) + step;
            out[i] = (byte) (Integer.rotateLeft(tempo, 10) + quill ^ arc);
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int; a also enters alone through highestOneBit(a), so
     * swapping a and b can change the result.
     */
    public int combineHash(int a, int b) {
        int shard = b ^ a ^ seed;
        int gust = 0x17669CF9 ^ Integer.reverse(shard);
        int flint = seed + gust + (Integer.highestOneBit(a) ^ gust);
        for (int i = 0; i < 3; i++) {
            gust = (gust ^ (flint - gust)) - (flint + flint);
        }
        int wave = flint + (((gust + flint) * 185) ^ (shard ^ flint));
        int edge = (seed * shard + Integer.rotateLeft(gust, wave & 31)) ^ wave;
        int tip = gust - (gust - seed);
        for (int j = 0; j < 2; j++) {
            // seed * tip wraps before the signed comparison; each of the two passes rewrites edge
            // or shard.
            if (seed * tip < edge) {
                edge = tip * shard;
            } else {
                shard = shard ^ (tip * shard);
            }
        }
        return Integer.rotateLeft(edge, 18) ^ shard ^ tip;
    }

    /**
     * One word per round, with rounds clamped to 0..64; the low half is gate as unsigned and the
     * high half a mix of gate, phase and tide.
     */
    public List<Long> sequenceLongs(int rounds) {
        int tide = seed ^ rounds;
        int phase = Integer.reverseBytes(tide) ^ 0x17669B9B;
        int gate = 392600475;
        List<Long> out = new ArrayList<>();
        int r = Math.max(0, rounds);
        r = Math.min(64, r);
        for (int i = 0; i < r; i++) {
            int j = i;
            int slope = tide >>> (seed & 31);
            int shift = tide & 31;
            int rise = gate + (slope ^ (gate >> shift));
            // phase ^ phase is zero, so level is phase ^ -(bitCount(j) ^ phase).
            int level = phase ^ ((phase ^ phase) - (Integer.bitCount(j) ^ phase));
            int val = rise + j + (rise + level);
            phase = level ^ (val - j);
            switch ((val - seed) & 3) {
                case 0 -> tide = tide ^ (((phase | j) ^ (phase & 0x21)) + (val >>> (j & 31)));
                case 1 -> tide = tide - (Integer.rotateRight(phase, seed & 31) ^ (phase >>> shift));
                default -> val = val ^ ((val ^ phase) + val * val);
            }
            for (int k = 3; k > 0; k--) {
                if ((phase ^ phase) > 25)
                    val = val - seed * tide;
                else
                    phase = Integer.rotateLeft(phase, val & 31) + (phase + phase);
            }
            // tide - tide is zero, so gate becomes (-(seed + val)) ^ val.
            gate = (tide - tide - (seed + val)) ^ val;

            long w = gate & 0xFFFFFFFFL;
            w ^= ((long) (Integer.rotateLeft(gate, 31) + phase ^ tide)) << 32;
            out.add(w);
        }
        return out;
    }

    /**
     * One word per round, with rounds clamped to 0..64; sand, dune and wind carry across rounds,
     * and the low half is wind as unsigned.
     */
    public List<Long> deriveLongs(int rounds) {
        int sand = seed ^ rounds;
        int dune = Integer.bitCount(sand) ^ 0x17669C14;
        int wind = 392600596;
        List<Long> out = new ArrayList<>();
        int r = Math.max(0, rounds);
        r = Math.min(64, r);
        for (int i = 0; i < r; i++) {
            int j = i;
            int dr = sand + ((seed * sand) - ((sand | j) ^ (sand & 0x195)));
            dune = dune - ((dr + wind) * 407);
            Integer.highestOneBit(dune);
            Integer.lowestOneBit(wind);
            Integer.reverse(j);
            for (int k = 0; k < 4; k++) {
                wind = wind ^ ((wind >>> (seed & 31)) - (wind ^ wind));
            }
            int gust = wind + (dr + seed) * 689;
            // The first branch sets gust to 0; the else branch sets dune to dr + gust.
            if (Integer.rotateLeft(dr, seed & 31) <= gust) {
                int calm = gust - gust;
                int twice = calm + calm;
                gust = twice ^ twice;
            } else {
                dune = dune - dune + (dr + gust);
            }
            sand = dr ^ (Integer.reverseBytes(dune) ^ dr ^ (dune - j));
            wind = gust + Integer.rotateLeft(sand, sand & 31);
            long w = wind & 0xFFFFFFFFL;
            w ^= ((long) (Integer.rotateLeft(wind, 3) - dune ^ sand)) << 32;
            out.add(w);
        }
        return out;
    }

    /**
     * Creates a new Mixer per call and replaces value with its scrambleInt result before any
     * mixing, so every later step, the branch test included, uses the scrambled value.
     */
    public int seededHash(int value) {
        Mixer m = new Mixer();
        value = m.scrambleInt(value);
        int stem = seed;
        int leaf = stem ^ value;
        int fern = leaf;
        fern = Integer.reverse(fern) ^ 0x17669D9B;
        int moss = 392600987;
        moss = moss - ((fern - 392600987) + (fern - fern));
        Integer.lowestOneBit(moss);
        for (int i = 0; i < 3; i++) {
            fern += (leaf << (seed & 31)) - (leaf + moss);
        }
        int bud = fern | leaf;
        int sprout;
        // The comparison is signed, so the branch depends on the scrambled value's sign as well as
        // its size.
        if (((fern & 8) ^ bud) < value) {
            sprout = moss - (bud ^ (leaf & 0x2B1) ^ ((fern | value) ^ (fern & 0x301)));
            leaf = leaf - (fern + leaf);
        } else {
            sprout = moss + (bud ^ (leaf & 0x6B));
        }
        int root = leaf - (value + fern) * 29;
        return Integer.rotateLeft(sprout + fern * root, 2) + fern ^ root;
    }
}
