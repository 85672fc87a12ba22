/*
 * Bundles mixers that turn strings, byte arrays, int and long arrays, int pairs, maps and grids
 * into hashed values, split pieces, sorted or bucketed numbers, running sums and label tallies;
 * apart from mixViaMixer, each result depends only on the arguments and seed. Each method builds
 * its working state in locals from seed plus method-specific constants and writes no field, so
 * calls leave the object unchanged and may run in any order. Null strings, arrays and maps act as
 * empty, and most loops stop after 64 characters or counts, 32 elements, or 16 by 16 grid cells.
 * Several methods pack two 32-bit words into one long. The pair methods end with Euclid's greatest
 * common divisor of two positive derived longs.
 */
package app.hash67;

import app.hash61.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer5 — seed-driven mixers over strings, bytes, numbers and collections, plus histogram helpers.
 */
public final class HashMixer5 {
    /**
     * Set once by the constructor; being final, it keeps that value for the lifetime of the
     * instance.
     */
    public final long salt;
    /**
     * Public and mutable, read at call time by every method and written by none, so assigning it
     * between calls changes all later results. The default 557491 has low five bits 19, so
     * wherever a method uses seed & 0x1F as a shift or rotate distance, the default distance is
     * 19.
     */
    public int seed = 557491;

    public HashMixer5() {
        salt = 665254630L;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces at hash-chosen points. Each character
     * is appended before the split test, so every piece is non-empty and the pieces, joined in
     * order, rebuild the truncated input: whatever the cut points, "abcdef" comes back as pieces
     * that join to "abcdef". Null or empty input yields an empty array.
     */
    public String[] splitWords(String input) {
        String s = input != null ? input : "";
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int state = seed;
        int spread = Integer.reverse(state) ^ 0x27A6FE4D;
        int accum = 665255501;
        // Characters past index 63 are never read; a 100-character string contributes only its
        // first 64.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int base = state - (accum ^ Integer.lowestOneBit(accum));
            // Java precedence groups this as (spread & 0x23F) ^ (seed | spread) ^ (spread +
            // spread), since + binds tighter than & and & binds tighter than ^; the same rules
            // shape the other mixed expressions in the class.
            int t = spread & 0x23F ^ (this.seed | spread) ^ spread + spread;
            int u = 2;
            // Runs exactly twice: u is tested as 2 and then 1, and the body sees it already
            // decremented to 1 and 0.
            while (u-- > 0) {
                accum = (t + base) * 521 + ((base | this.seed) ^ base & 0x2F0);
                t = base - this.seed ^ base + accum;
            }
            state = Integer.lowestOneBit(c) ^ t;
            spread = Integer.rotateLeft(accum, accum & 0x1F) + (accum - (t - (accum * t - (accum ^ accum))));
            current.append(c);
            int folded = Integer.rotateLeft(accum, 25) + spread ^ state;
            // Splits when bit 2 of folded is clear, so a value of 3 splits and 4 does not; the
            // test comes after the append, so the current character ends the piece.
            if ((folded & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the last piece only when it holds characters, which keeps empty strings out of
        // the result.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines two ints and seed into a long: rotations and multiplications yield result and base,
     * their low bytes offset the absolute values of the inputs, and the greatest common divisor of
     * those two offsets is XORed with a further mix.
     */
    public long pairChecksum(int first, int second) {
        int mixed = first ^ second ^ seed;
        int spread = Integer.reverseBytes(mixed) ^ 0x27A6FD28;
        int base = 665255208 - ((seed + 665255208) * 931 ^ 0x4F4DFA50);
        int folded = spread - ((Integer.reverseBytes(base) ^ spread) - Integer.rotateRight(mixed - base ^ (base + spread) * 235, seed & 0x1F));
        int accum = Integer.rotateRight(folded, seed & 0x1F) + Integer.rotateRight(folded, base & 0x1F);
        Integer.highestOneBit(base);
        Integer.rotateRight(accum, accum & 0x1F);
        int v = 4;
        while (v-- > 0) {
            accum += base * folded + (folded - folded);
        }
        int result = accum + (Integer.lowestOneBit(seed) ^ folded);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from staying negative, and
        // adding a byte plus 1 makes nx at least 1, so the remainder loop never divides by zero.
        // Example: first 10 with low byte 1 gives nx 12.
        long nx = Math.abs((long) first) + (result & 0xFFL) + 1L;
        long ny = Math.abs((long) second) + (base & 0xFFL) + 1L;
        // Euclid's algorithm on the two derived values
        while (ny != 0L) {
            long t = nx % ny;
            nx = ny;
            ny = t;
        }
        // The int expression is sign-extended when widened, so a negative value flips the upper 32
        // bits of the divisor as well as the lower ones.
        return nx ^ (long) (result ^ Integer.rotateLeft(base, 27) ^ folded);
    }

    /**
     * Returns mixed values derived from the first 32 inputs, not the inputs themselves, sorted
     * ascending or descending. Each element steers the running seedLocal through the rotate
     * distance val & 0x1F, so earlier elements affect later outputs; a null array gives an empty
     * result.
     */
    public int[] orderInts(int[] source, boolean descending) {
        int[] items = source;
        int seedLocal = seed;
        Integer.bitCount(seedLocal);
        int length = items == null ? 0 : Math.min(items.length, 32);
        int[] output = new int[length];
        int pulse = 665254785;
        int idx = 0;
        while (idx < length) {
            int val = items[idx];
            pulse ^= Integer.reverse(seedLocal) ^ pulse;
            int cycleMix = seed ^ pulse;
            seedLocal += Integer.rotateRight(cycleMix, val & 0x1F);
            int cycle = 3;
            while (cycle-- > 0) {
                cycleMix -= pulse >>> (cycleMix & 0x1F);
            }
            int mix = Integer.rotateLeft(pulse, 24) + cycleMix ^ seedLocal;
            output[idx] = mix;
            idx++;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < length; i++) {
            int key = output[i];
            int j = i - 1;
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }
        return output;
    }

    /**
     * Same contract as splitWords but returns an ArrayList: the first 64 characters are grouped
     * into non-empty runs that, joined in order, rebuild the truncated input, with break points
     * chosen by a state updated from each character's code.
     */
    public List<String> tokenize(String input) {
        String data = input != null ? input : "";
        int alpha = Integer.reverse(seed) ^ 0x27A6FC1C;
        int beta = 665254940;
        int count = Math.min(data.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder cluster = new StringBuilder();
        int index = 0;
        while (index < count) {
            char token = data.charAt(index);
            int mixed = alpha | token;
            alpha -= (alpha & 0x393 ^ mixed) + (mixed ^ alpha & 0x3D5);
            int d0 = alpha - alpha;
            int d1 = beta - alpha * alpha;
            beta = d0 >> (d0 & 0x1F) <= 0 ? d1 - ((d1 << (token & 0x1F)) + d0) : d1 ^ Integer.rotateRight(d0, seed & 0x1F);
            cluster.append(token);
            // A group closes when the low two bits of the mixed value are both zero, for example 4
            // or 8, but not 1, 2 or 3.
            if (((Integer.rotateLeft(beta, 2) ^ d0 ^ alpha) & 3) == 0) {
                groups.add(cluster.toString());
                cluster = new StringBuilder();
            }
            index++;
        }
        if (cluster.length() > 0) {
            groups.add(cluster.toString());
        }
        return groups;
    }

    /**
     * Produces min(64, max(0, amount)) packed longs; amount also enters the start state through
     * seed ^ amount, so requests of 64 and 100 both return 64 values but begin from different
     * states. A zero or negative amount returns an empty list.
     */
    public List<Long> generateHashes(int amount) {
        int reservoir = seed ^ amount;
        int summary = 665255204;
        int ledger = Integer.reverse(reservoir) ^ 0x27A6FD24;
        int limit = Math.min(64, Math.max(0, amount));
        List<Long> output = new ArrayList<>();
        int cursor = 0;
        while (cursor < limit) {
            ledger += seed ^ reservoir;
            int scratch = summary + Integer.rotateLeft(summary, summary & 0x1F);
            summary = scratch ^ ((reservoir | this.seed) ^ reservoir & 0x32E);
            // Groups as ((summary | seed) ^ (summary & 0x2ED)) <= reservoir and compares signed,
            // so bit patterns with the top bit set count as negative.
            if (((summary | this.seed) ^ summary & 0x2ED) <= reservoir) {
                reservoir ^= Integer.rotateRight(ledger, this.seed & 0x1F);
                summary += ledger >> (summary & 0x1F) ^ (Integer.highestOneBit(reservoir) ^ reservoir);
            } else {
                reservoir = Integer.reverse(reservoir) ^ ledger;
            }
            int rounds = 2;
            // Two rounds; each either grows ledger or XORs summary into reservoir, chosen by a
            // signed comparison of reservoir shifted by its own low five bits.
            while (rounds-- > 0) {
                if ((reservoir << (reservoir & 0x1F)) > ledger) {
                    ledger += Integer.rotateLeft(ledger, seed & 0x1F);
                } else {
                    reservoir ^= summary;
                }
            }
            // High 32 bits come from the rotated mix and low 32 from summary, masked with
            // 0xFFFFFFFFL so a negative summary does not sign-extend over the high word.
            long hash = (long) (Integer.rotateLeft(summary, 20) - ledger ^ reservoir) << 32 ^ summary & 0xFFFFFFFFL;
            output.add(hash);
            cursor++;
        }
        return output;
    }

    /**
     * Copies every entry into a new LinkedHashMap in the source's iteration order, renaming each
     * key to prefix plus key text plus a hex suffix from a state that advances per entry; values
     * become their String.valueOf text. There is no size cap here, and the source map is only
     * read.
     */
    public Map<String, String> prefixKeys(Map<String, String> original, String prefix) {
        int matrix = seed;
        int reversed = Integer.reverseBytes(matrix);
        int energy = 665254797;
        int stride = reversed ^ 0x27A6FB8D;
        Map<String, String> prefixed = new LinkedHashMap<>();
        // A null map gives an empty map rather than an exception; a null prefix is treated as an
        // empty string below.
        if (original == null) {
            return prefixed;
        }
        String left = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : original.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then hashes and gets
            // prefixed like any other key.
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            matrix += energy * energy ^ (matrix ^ energy);
            int wave = stride ^ (stride * stride != 14 ? Integer.bitCount(hash) ^ energy : stride + matrix);
            stride = wave - Integer.rotateLeft(wave, matrix & 0x1F);
            energy = (energy ^ (energy - energy ^ wave - wave)) >>> (seed & 0x1F);
            int rotations = 4;
            while (rotations-- > 0) {
                if ((this.seed ^ energy) == 0x19) {
                    matrix -= Integer.rotateLeft(stride, stride & 0x1F) - (Integer.highestOneBit(matrix) ^ matrix);
                } else {
                    energy ^= energy ^ stride;
                }
            }
            int delta = Integer.rotateLeft(energy, 8) - stride ^ matrix;
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is 1 to 8 hex digits: prefix "p-", key "id" and delta 255 give "p-idff", while delta
            // -1 gives "p-idffffffff".
            String newKey = left + k + Integer.toHexString(delta);
            // If two entries produce the same new key, put keeps the later value at the earlier
            // key's position, so the result can hold fewer entries than the source.
            prefixed.put(newKey, String.valueOf(entry.getValue()));
        }
        return prefixed;
    }

    /**
     * Walks at most 32 elements, advancing a state from seed, target and each candidate, and
     * compares a per-position value with target. Returns the matching position, or -1 when none
     * matches or items is null or empty.
     */
    public int indexOfMatch(int[] items, int target) {
        int surface = seed ^ target;
        int ticks = 665255079;
        int elasticity = Integer.bitCount(surface) ^ 0x27A6FCA7;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        int result = -1;
        int cursor = 0;
        while (cursor < limit) {
            int candidate = items[cursor];
            surface += surface * seed;
            int swirl = ticks - (ticks >>> (elasticity & 0x1F));
            ticks = swirl ^ ((swirl | swirl) ^ swirl & 0x13C) - ((elasticity | swirl) ^ elasticity & 0x1B6);
            if (ticks + seed > elasticity) {
                ticks ^= (elasticity ^ seed) - ticks * elasticity;
                elasticity -= (candidate | surface) ^ surface & 0x5D ^ elasticity - seed;
            } else {
                surface ^= (elasticity ^ Integer.bitCount(ticks)) - (elasticity + elasticity) * 129;
            }
            int finalTick = Integer.rotateLeft(ticks, 0xD) ^ surface ^ elasticity;
            // No break follows, so when several positions match, the last one is returned.
            if (finalTick == target) {
                result = cursor;
            }
            cursor++;
        }
        return result;
    }

    /**
     * Returns running totals: each element advances the state, then a packed long is subtracted
     * from total, so out[i] reflects elements 0 through i, with wrapping modulo 2^64. Output
     * length is min(length, 32).
     */
    public long[] cumulativeHash(int[] sample) {
        int pool = seed;
        int base = 665254932;
        int swirl = Integer.reverse(pool) ^ 0x27A6FC14;
        int limit = sample == null ? 0 : Math.min(sample.length, 32);
        long[] out = new long[limit];
        int cursor = 0;
        long total = 0L;
        while (cursor < limit) {
            int token = sample[cursor];
            int pivot = base ^ (pool ^ base ^ (swirl ^ base));
            swirl = swirl - ((pivot + pivot) * 755 + seed * pool) + Integer.rotateLeft(pivot, pool & 0x1F);
            if (pool * swirl == token) {
                // Parses as (pivot - token) << (token & 0x1F), since subtraction binds tighter
                // than shift.
                pivot = pivot - token << (token & 0x1F);
            } else {
                swirl += (swirl + pivot) * 527;
            }
            base = pivot + (pivot - swirl);
            pool -= token * swirl - Integer.rotateRight(pool, seed & 0x1F);
            // High word from the rotated mix, low word from base masked to stay unsigned; the
            // value is subtracted, so out[0] is the negation of the first packed value.
            total -= (((long) (Integer.rotateLeft(base, 18) - swirl ^ pool) << 32) ^ (base & 0xFFFFFFFFL));
            out[cursor] = total;
            cursor++;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, starting the anchor from seedValue ^
     * seed and carrying pivot, anchor and momentum from byte to byte, so each output depends on
     * all earlier inputs. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] payload, int seedValue) {
        byte[] buffer = payload;
        int pivot = 665254983;
        int anchor = seedValue ^ seed;
        int momentum = Integer.bitCount(anchor) ^ 0x27A6FC47;
        int limit = buffer == null ? 0 : Math.min(buffer.length, 32);
        byte[] returned = new byte[limit];
        int idx = 0;
        while (idx < limit) {
            // The byte is sign-extended: 0xFF becomes -1, so its shift is 31; 0x7F becomes 127 and
            // also gives shift 31.
            int symbol = buffer[idx];
            int shift = symbol & 0x1F;
            int turned = momentum ^ Integer.rotateRight(anchor, shift);
            pivot ^= Integer.reverseBytes(symbol);
            momentum = turned - (anchor - turned ^ pivot >>> shift);
            int rounds = 4;
            while (rounds-- > 0) {
                pivot -= Integer.highestOneBit(this.seed) ^ pivot;
            }
            int sum = anchor + pivot ^ (momentum ^ momentum);
            anchor = sum + ((Integer.lowestOneBit(sum) ^ momentum) - (seed + pivot) * 787);
            int chunk = (Integer.rotateLeft(pivot, 0x16) - momentum) ^ anchor;
            // The cast keeps only the low eight bits of chunk.
            returned[idx] = (byte) chunk;
            idx++;
        }
        return returned;
    }

    /**
     * Like splitWords, but reads the first 64 characters back to front, so the pieces joined in
     * order give that prefix reversed: "abc" yields pieces that join to "cba". Break points come
     * from a state whose update is picked per character by a two-bit selector.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        Integer.bitCount(state);
        String s = text != null ? text : "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int accum = 665254908;
        int idx = 0;
        // walks the input from its last character to its first
        while (idx < len) {
            // When the input is longer than 64 characters, the walk starts at index 63, not at the
            // string's end, so characters beyond index 63 are not read.
            char c = s.charAt(len - 1 - idx);
            accum = accum & 0x7B ^ (accum | seed);
            int blend = (accum | state) ^ accum & 0x2A9;
            int mix = (seed | blend) ^ blend & 0x39A ^ blend;
            // Masking with 3 gives 0 to 3, and default covers 3, so each character takes exactly
            // one of four updates.
            int opSelector = Integer.rotateRight(state, mix & 0x1F) & 3;
            switch (opSelector) {
                case 0:
                    mix ^= accum * c ^ seed * mix;
                    break;
                case 1:
                    mix -= mix - state ^ (mix + mix) * 0x181;
                    break;
                case 2:
                    accum += accum - state ^ state + c;
                    break;
                default:
                    state ^= state - c + (mix >> (state & 0x1F));
                    break;
            }
            int spinner = 3;
            // The do-while body runs three times with spinner 3, 2 and 1, which also serve
            // directly as rotate distances since they fit in five bits.
            do {
                if (Integer.rotateRight(accum, spinner & 0x1F) >= accum) {
                    accum ^= mix * state + (state + mix);
                } else {
                    state -= accum + accum;
                }
            } while (--spinner > 0);
            sb.append(c);
            int splitter = Integer.rotateLeft(accum, 2) ^ state ^ mix;
            // Splits when bits 0 and 2 are both clear: splitter 2 splits, while 1 or 4 does not.
            if ((splitter & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
            idx++;
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running sums of packed longs built from a per-element state, so sums[i] covers
     * elements 0 through i and the total wraps modulo 2^64. At most 32 elements are read; a null
     * array gives an empty result.
     */
    public long[] prefixSums(int[] values) {
        int[] input = values;
        int acc = seed;
        int mode = Integer.bitCount(acc);
        int m1 = 665254656;
        int m2 = mode ^ 0x27A6FB00;
        long total = 0L;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] sums = new long[count];
        for (int i = 0; i < count; i++) {
            int val = input[i];
            int shift = val & 0x1F;
            acc ^= Integer.rotateLeft(m2, shift) - (m1 + acc) * 167;
            m1 = (m2 + val) * 811 - (m1 + (((m1 | m1) ^ m1 & 0x21F) - m1 * m2) ^ Integer.reverseBytes(val));
            int phase = 3;
            while (phase-- > 0) {
                if (acc + acc == m2) {
                    acc += m1 << (seed & 0x1F) ^ (acc ^ acc);
                } else {
                    acc -= m1 << (m2 & 0x1F);
                }
            }
            Integer.rotateLeft(m2, shift);
            int squeeze = 3;
            while (squeeze-- > 0) {
                acc ^= acc << (m1 & 0x1F);
            }
            // The int is sign-extended to long here, but the shift by 32 below pushes those upper
            // bits out, so only the int's own bits reach the high word.
            long pair = (long) (Integer.rotateLeft(m1, 30) + m2 ^ acc);
            // The low word is m1 masked to 32 unsigned bits; adding into total wraps on overflow
            // without error.
            total += ((pair << 32) ^ (m1 & 0xFFFFFFFFL));
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Counts the first 32 labels under keys made of the trimmed label plus a hex suffix from 0 to
     * 1f, taken from a state that advances per entry and mixes in the label's hashCode. Because
     * the suffix follows the running state, equal labels at different positions can be counted
     * under different keys. The map keeps first-appearance order.
     */
    public Map<String, Integer> tallyKeys(String[] names) {
        String[] array = names;
        int histogram = seed;
        int bytesMark = Integer.bitCount(histogram);
        int hits = 665254810;
        int token = bytesMark ^ 0x27A6FB9A;
        int limit = array == null ? 0 : Math.min(array.length, 32);
        Map<String, Integer> totals = new LinkedHashMap<>();
        int idx = 0;
        while (idx < limit) {
            String label = array[idx];
            // A null label hashes as 0 and contributes no text, so its key is the hex suffix
            // alone.
            int mark = label == null ? 0 : label.hashCode();
            token = (token ^ Integer.rotateLeft(histogram, seed & 0x1F)) + (mark + hits);
            int merge = ((token | token) ^ token & 0x1F6) - (histogram ^ ((token | hits) ^ token & 0x11A) + (token + hits)) * hits;
            hits += Integer.rotateRight(token, merge & 0x1F);
            histogram = (token ^ merge ^ hits * merge ^ merge) - (token << (token & 0x1F));
            Integer.highestOneBit(hits);
            int noise = 4;
            while (noise-- > 0) {
                hits += token;
            }
            // The mask keeps five bits, so the suffix is 0 to 31 written as one or two hex digits.
            // Keys can coincide across labels: "ab1" with suffix 10 and "ab" with suffix 26 both
            // give "ab1a".
            String key = (label == null ? "" : label.trim()) + Integer.toHexString(
                (Integer.rotateLeft(hits, 7) - token ^ histogram) & 0x1F);
            Integer prev = totals.get(key);
            // A key seen for the first time starts at 1; the counts sum to the number of entries
            // read.
            int count = prev == null ? 1 : prev + 1;
            totals.put(key, count);
            idx++;
        }
        return totals;
    }

    /**
     * Mixes two ints with seed through one mixing pass and a switch on two bits, then returns the
     * greatest common divisor of two derived positive longs XORed with a sign-extended mix of
     * mixed, keyA and keyB.
     */
    public long pairHash(int first, int second) {
        int drift = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(drift);
        int pivot = 665255122;
        int bias = reversed ^ 0x27A6FCD2;
        int idx = 1;
        // Runs once; inside the body idx has already dropped to 0, so Integer.reverseBytes(idx)
        // below contributes 0.
        while (idx-- > 0) {
            bias ^= (bias >> (pivot & 0x1F))
                - ((drift | pivot) ^ drift & 0x301);
            int noise = Integer.lowestOneBit(bias) ^ pivot;
            pivot = pivot ^ Integer.reverseBytes(idx) ^ noise;
        }
        // Groups as (drift << (pivot & 0x1F)) & 3. With a shift of 2 or more, the low two bits are
        // zero and case 0 runs; a shift of 1 yields 0 or 2, so case 1 is reachable only when the
        // shift is 0.
        switch (drift << (pivot & 0x1F) & 3) {
            case 0:
                pivot ^= drift >> (bias & 0x1F);
                break;
            case 1:
                drift = pivot ^ first;
                break;
            default:
                drift = (drift | bias) ^ bias & 0x35C;
                break;
        }
        // Groups as drift ^ ((Integer.reverse(bias) ^ pivot) + (pivot + bias)).
        int mixed = drift ^ (Integer.reverse(bias) ^ pivot) + (pivot + bias);
        int offset = seed + mixed;
        int shift = mixed & 0x1F;
        int mod = offset - Integer.rotateRight(mixed, shift);
        int keyB = mod + (mod * mixed + (bias >>> shift));
        int keyA = bias + ((bias | first) ^ bias & 0x5B);
        // Both operands are at least 1, so the remainder loop ends; for left 8 and right 12 it
        // passes (12, 8), (8, 4), (4, 0) and returns 4.
        long left = Math.abs((long) first) + (mixed & 255L) + 1L;
        long right = Math.abs((long) second) + (keyB & 255L) + 1L;
        while (right != 0L) {
            long t = left % right;
            left = right;
            right = t;
        }
        // Evaluated as mixed ^ (Integer.rotateLeft(keyB, 7) + keyA), then sign-extended to long
        // before the final XOR.
        long result = (long) (mixed ^ Integer.rotateLeft(keyB, 7) + keyA);
        return left ^ result;
    }

    /**
     * Folds two ints and seed into one int: three rounds update stage, a mask is taken from spark,
     * four spark rounds depend on the cycle index, and a final XOR combines mask, a rotated mix
     * and spark.
     */
    public int combineInts(int first, int second) {
        int mix = second ^ first ^ seed;
        int spark = Integer.reverse(mix) ^ 0x27A6FDDC;
        int stage = 665255388 - (mix - first);
        int idx = 3;
        while (idx-- > 0) {
            int cancel = stage ^ stage;
            mix -= cancel;
            stage += cancel ^ stage * stage;
        }
        Integer.reverse(mix);
        int mask = (spark | spark) ^ spark & 0x13E;
        for (int cycle = 0; cycle < 4; cycle++) {
            int next = spark + (spark * stage - (Integer.lowestOneBit(seed) ^ stage));
            // Integer.lowestOneBit(cycle) for cycles 0, 1, 2, 3 is 0, 1, 2, 1; the expression
            // groups as next ^ ((mask << (seed & 0x1F)) - (that ^ next)).
            spark = next ^ (mask << (seed & 0x1F)) - (Integer.lowestOneBit(cycle) ^ next);
        }
        return mask ^ Integer.rotateLeft(stage ^ mask ^ seed * mask, 7) ^ spark;
    }

    /**
     * Generates min(64, max(0, count)) packed longs; count also seeds state through seed ^ count,
     * so different counts start from different states. Each step updates amp, delta and state,
     * emitting a high word from all three and a low word from amp.
     */
    public List<Long> generateSequence(int count) {
        int state = seed ^ count;
        int history = Integer.bitCount(state);
        int amp = 665254782;
        int delta = history ^ 0x27A6FB7E;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, count));
        int step = 0;
        while (step < cap) {
            amp += amp + state + (state - delta);
            int rounds = 2;
            while (rounds-- > 0) {
                // The inner body sees rounds as 1 and then 0, because the decrement happens in the
                // test.
                if ((delta + rounds) * 217 == rounds) {
                    state = seed + amp;
                } else {
                    delta += seed + state;
                }
            }
            if (state - delta == delta) {
                state = (Integer.lowestOneBit(step) ^ amp) - seed * amp;
            } else {
                amp -= (Integer.reverse(state) ^ delta) + (seed + amp) * 233;
            }
            // curv is 0 to 31, a valid shift distance for both the right shift of delta and the
            // left shift of amp.
            int curv = amp & 0x1F;
            state = state ^ (delta >> curv) + amp * amp ^ amp;
            delta -= (amp << curv) ^ delta * delta;
            long word = Integer.rotateLeft(amp, 20) ^ state ^ delta;
            // word holds a sign-extended int, but shifting left by 32 discards the extension;
            // masking amp keeps the low word unsigned.
            out.add((word << 32) ^ (amp & 0xFFFFFFFFL));
            step++;
        }
        return out;
    }

    /**
     * Sorts up to 32 items into buckets keyed 0 to 14 by a running score, visiting them from last
     * to first; each list receives amount XOR the current ledger, not the raw item. Buckets appear
     * in the map in the order first filled; a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] items) {
        int profile = seed;
        int inverse = Integer.reverseBytes(profile);
        int ledger = inverse ^ 0x27A6FC08;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int idx = 0;
        while (idx < limit) {
            // Reads backwards within the cap: with 40 items it visits indices 31 down to 0,
            // leaving the last 8 unread.
            int amount = items[limit - 1 - idx];
            int phase;
            if (seed + 665254920 == 31) {
                phase = profile ^ Integer.highestOneBit(665254920) ^ ledger;
                profile = seed * 665254920;
            } else {
                phase = ledger + (665254920 + amount);
            }
            profile = 1995764760 - profile;
            ledger = phase + (665254920 - seed);
            int finalScore = Integer.rotateLeft(665254920, 7) ^ profile ^ ledger;
            // Clearing the sign bit keeps the remainder non-negative, since Java's % takes the
            // dividend's sign: a score of -1 becomes 2147483647, and 2147483647 % 15 is 7.
            finalScore &= 0x7FFFFFFF;
            int bucket = finalScore % 15;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // ledger changes per item, so equal items can be stored as different values.
            bucketList.add(amount ^ ledger);
            idx++;
        }
        return buckets;
    }

    /**
     * Returns up to 32 doubles, each input multiplied by an integer factor from 1 to 128 and
     * divided by |register| + 1, where register is driven by the low 32 bits of each input's bit
     * pattern and carried to the next element. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        double[] array = values;
        int base = seed;
        int frame = Integer.reverseBytes(base);
        int oscillator = 665255125;
        int register = frame ^ 0x27A6FCD5;
        int delta = array == null ? 0 : Math.min(array.length, 32);
        double[] scaled = new double[delta];
        int idx = 0;
        while (idx < delta) {
            double sample = array[idx];
            long raw = Double.doubleToLongBits(sample);
            // Keeps the low 32 bits of the IEEE 754 pattern; for 1.0 (0x3FF0000000000000) they are
            // 0, so align is 0.
            int mask = (int) raw;
            int align = mask & 0x1F;
            int wave = oscillator + (base << align);
            for (int balance = 0; balance < 4; balance++) {
                if ((register << (balance & 0x1F)) <= register) {
                    base -= wave ^ wave ^ base + mask;
                } else {
                    register += wave - seed;
                }
            }
            base = (base & 0xE8 ^ (base | seed)) + (seed + wave) * 387;
            int bend = register - (base >> align ^ (wave ^ register));
            int skew = 1;
            while (skew-- > 0) {
                bend = bend - (wave >> align) - skew;
            }
            register = bend - ((base ^ bend) + (bend >> (bend & 0x1F)));
            oscillator = (wave + register) * 997 + (wave - register);
            int ratio = (Integer.rotateLeft(oscillator, 22) - register) ^ base;
            // ratio & 0x7F is 0 to 127, so offset lies in 1 to 128.
            double offset = ((ratio & 0x7F) + 1.0);
            // Widening to double before Math.abs avoids the int overflow at Integer.MIN_VALUE, so
            // normalize is at least 1 and never a zero divisor.
            double normalize = Math.abs((double) register) + 1.0;
            // Example: sample 2.0, offset 3 and register -5 give 6.0 / 6.0 = 1.0. Zero stays zero
            // with its sign, NaN stays NaN, and infinities stay infinite.
            scaled[idx] = (sample * offset) / normalize;
            idx++;
        }
        return scaled;
    }

    /**
     * Same tally contract as tallyKeys: keys are the trimmed label plus a hex suffix from 0 to 1f,
     * counted in first-appearance order. The suffix comes from patina, glare and orbit, which are
     * advanced from seed on each entry, so it follows the entry's position.
     */
    public Map<String, Integer> tallyKeysRotated(String[] labels) {
        String[] arr = labels;
        int patina = seed;
        int grazing = Integer.bitCount(patina);
        int orbit = 665254822;
        int glare = grazing ^ 0x27A6FBA6;
        int bounds = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> results = new LinkedHashMap<>();
        int idx = 0;
        while (idx < bounds) {
            String label = arr[idx];
            if (label != null) {
                label.hashCode();
            }
            Integer.rotateRight(orbit, glare & 0x1F);
            int phase = 4;
            while (phase-- > 0) {
                glare -= (glare ^ patina) + Integer.rotateRight(orbit, glare & 0x1F);
            }
            patina = glare * glare ^ orbit * orbit;
            phase = 3;
            while (phase-- > 0) {
                patina -= seed * orbit;
                glare ^= orbit - glare ^ patina >>> (orbit & 0x1F);
            }
            orbit += (glare | patina) ^ patina & 0x359;
            glare = seed ^ patina;
            // Example: a trimmed label "x" with masked value 15 gives key "xf"; a null label gives
            // just "f".
            String key = (label == null ? "" : label.trim()) + Integer.toHexString(
                (Integer.rotateLeft(orbit, 28) ^ patina ^ glare) & 0x1F);
            Integer existing = results.get(key);
            int nextCount = existing == null ? 1 : existing + 1;
            results.put(key, nextCount);
            idx++;
        }
        return results;
    }

    /**
     * Emits min(64, max(0, count)) packed longs from chord, rhythm and refrain; count also enters
     * chord through seed ^ count. Each step mixes in the lowest set bit of a countdown index and
     * packs rhythm into the low word.
     */
    public List<Long> generateLongs(int count) {
        int chord = seed ^ count;
        int reversed = Integer.reverse(chord);
        int rhythm = 665255389;
        int refrain = reversed ^ 0x27A6FDDD;
        List<Long> stream = new ArrayList<>();
        int ceiling = Math.min(64, Math.max(0, count));
        int cursor = 0;
        while (cursor < ceiling) {
            // Counts down: for ceiling 3 it takes 2, 1, 0, whose lowest set bits are 2, 1 and 0.
            int evenIndex = ceiling - 1 - cursor;
            int secondary = 2;
            while (secondary-- > 0) {
                // Twice doubles chord and adds rhythm: chord 1 and rhythm 1 become 3 and then 7.
                chord += chord + rhythm;
            }
            int turn = Integer.rotateLeft(refrain, chord & 0x1F) + (refrain - chord);
            int loop = 3;
            while (loop-- > 0) {
                if (Integer.rotateRight(rhythm, turn & 0x1F) > chord) {
                    turn = chord << (rhythm & 0x1F);
                } else {
                    // Groups as (rhythm | loop) ^ (rhythm & 0x251), with loop seen as 2, 1 and 0
                    // across the three passes.
                    chord += (rhythm | loop) ^ rhythm & 0x251;
                }
            }
            chord = chord - chord ^ rhythm - rhythm;
            int proof = (Integer.lowestOneBit(evenIndex) ^ rhythm) - ((rhythm | turn) ^ rhythm & 0xC6) ^ rhythm;
            refrain = (Integer.lowestOneBit(evenIndex) ^ turn) + turn;
            rhythm = proof - (Integer.reverse(proof) ^ proof);
            // High word from the rotated mix, which the shift clears of sign extension; the low
            // word is rhythm masked to 32 unsigned bits.
            long pair = ((long) (Integer.rotateLeft(rhythm, 29) + refrain ^ chord) << 32) ^ (rhythm & 0xFFFFFFFFL);
            stream.add(pair);
            cursor++;
        }
        return stream;
    }

    /**
     * Same tally contract as tallyKeys over at most 32 entries. The label's hashCode enters
     * through swing into sound, which shapes both this entry's suffix and the state for later
     * entries.
     */
    public Map<String, Integer> tallyKeysShifted(String[] values) {
        String[] arr = values;
        int sound = seed;
        int echo = Integer.reverse(sound);
        int pre = 665254808;
        int offset = echo ^ 0x27A6FB98;
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        int idx = 0;
        while (idx < total) {
            String label = arr[idx];
            int tag = label == null ? 0 : label.hashCode();
            pre ^= seed + sound;
            int reps = 2;
            // The do-while runs twice, with reps 2 then 1; the test groups as ((offset | reps) ^
            // (offset & 0x97)) >= pre and compares signed.
            do {
                if (((offset | reps) ^ offset & 0x97) >= pre) {
                    pre -= (seed + sound) * 485 ^ pre * offset;
                } else {
                    pre += offset * pre ^ Integer.rotateLeft(sound, pre & 0x1F);
                }
            } while (--reps > 0);
            int swing = (pre + offset) * 381 + ((sound | pre) ^ pre & 0x2FF)
                - (offset * offset - ((pre | pre) ^ pre & 0x284));
            int rounds = 2;
            while (rounds-- > 0) {
                int step = swing + (swing ^ tag);
                swing = step + (Integer.rotateLeft(offset, pre & 0x1F) ^ offset - step);
            }
            sound = swing - pre * swing;
            offset += pre >>> (seed & 0x1F);
            String base = (label == null ? "" : label.trim()) + Integer.toHexString(
                (Integer.rotateLeft(pre, 26) ^ sound ^ offset) & 0x1F);
            Integer count = result.get(base);
            int updated = count == null ? 1 : count + 1;
            result.put(base, updated);
            idx++;
        }
        return result;
    }

    /**
     * Passes value through HashMixer2.mixInt and remixes the returned inner value with seed; the
     * low five bits of inner also set the final shift.
     */
    public int mixViaMixer(int value) {
        // A new HashMixer2 is built on every call with its no-argument constructor.
        HashMixer2 collab = new HashMixer2();
        int inner = collab.mixInt(value);
        int blend = seed ^ inner;
        int spark = Integer.reverse(blend) ^ 0x27A6FD1C;
        int flux = 665255196 - ((Integer.lowestOneBit(inner) ^ 0x27A6FD1C) - (blend - inner));
        int cycle = 1;
        while (cycle-- > 0) {
            if ((flux + blend) * 621 < flux) {
                spark -= blend + blend;
            } else {
                spark = (Integer.lowestOneBit(blend) ^ flux) + (flux - seed);
            }
        }
        int shift = inner & 0x1F;
        // Groups as (blend >>> shift) ^ spark ^ (blend ^ rotated flux term); the unsigned shift
        // fills the top bits with zeros.
        return blend >>> shift ^ spark ^ (blend ^ Integer.rotateLeft(flux - (flux << shift), 28));
    }

    /**
     * Same tally contract as tallyKeys, walking entries from first to last; the label's hashCode
     * steers step, accum and state, so both the text and the position shape the hex suffix.
     */
    public Map<String, Integer> tallyKeysReversed(String[] names) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accum = 665254774;
        int mix = reversed ^ 0x27A6FB76;
        int limit = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String label = names[idx];
            int mark = label == null ? 0 : label.hashCode();
            int step = accum - (state + mix + (mix + accum) * 683);
            // Groups as ((state | mix) ^ (state & 0x308)) < 23 and compares signed, so any value
            // with the top bit set takes the first branch.
            if (((state | mix) ^ state & 0x308) < 23) {
                step += Integer.bitCount(mark) ^ mix;
            } else {
                state += (mix | step) ^ mix & 0x23D ^ (Integer.reverseBytes(mix) ^ step);
            }
            mix -= state * state;
            accum = step - (Integer.rotateRight(mix, mark & 0x1F) + (mark ^ mix));
            int next = state - (accum * mix + (accum >>> (seed & 0x1F)));
            int rounds = 3;
            while (rounds-- > 0) {
                mix -= seed ^ accum;
            }
            state = next + (Integer.rotateLeft(accum, mix & 0x1F) + accum * mix);
            String key = (label == null ? "" : label.trim()) + Integer.toHexString(
                (Integer.rotateLeft(accum, 24) - mix ^ state) & 0x1F);
            Integer prev = totals.get(key);
            int count = prev == null ? 1 : prev + 1;
            totals.put(key, count);
        }
        return totals;
    }

    /**
     * Derives fold, carry and twist from the two ints and seed, offsets their absolute values by
     * the low bytes of carry and twist, and returns the greatest common divisor XORed with an int
     * mix.
     */
    public long pairDigest(int first, int second) {
        int mixed = first ^ second ^ seed;
        int spread = 665255407 - (Integer.reverseBytes(mixed) ^ 0x27A6FDEF ^ first);
        // Groups as mixed ^ (mixed + mixed) ^ spread: mixed 1 and spread 0 give 1 ^ 2 = 3.
        int fold = mixed ^ mixed + mixed ^ spread;
        int carry = spread >>> (spread & 0x1F) ^ (Integer.lowestOneBit(fold) ^ spread);
        int twist = spread ^ (fold ^ spread) + ((carry | fold) ^ carry & 0x1E4);
        Integer.rotateRight(twist, twist & 0x1F);
        int rounds = 3;
        while (rounds-- > 0) {
            carry -= ((seed | twist) ^ twist & 0x24A) + fold * carry;
        }
        // Offsets of 1 to 256 keep both operands at least 1, so the Euclid loop terminates with a
        // divisor of 1 or more.
        long left = Math.abs((long) first) + (carry & 0xFFL) + 1L;
        long right = Math.abs((long) second) + (twist & 0xFFL) + 1L;
        while (right != 0L) {
            long t = left % right;
            left = right;
            right = t;
        }
        // The int mix is sign-extended before the XOR, so a negative value flips all upper 32 bits
        // of the divisor.
        return left ^ (fold ^ (carry ^ Integer.rotateLeft(twist, 27)));
    }

    /**
     * Hashes the first 64 characters, seeded by key ^ seed: each character's low five bits set a
     * shift, and a test on merged picks one of two state updates before the next character. Null
     * text hashes like the empty string, returning a value from the seeded state alone.
     */
    public int hashString(String text, int key) {
        int state = key ^ seed;
        int accum = Integer.reverseBytes(state) ^ 0x27A6FDFD;
        String s = text != null ? text : "";
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int pass = 1;
            while (pass-- > 0) {
                state ^= (seed + accum) * 823;
                accum += accum ^ state;
            }
            accum += (seed | accum) ^ accum & 0x2F5;
            // Groups as state ^ (1 - state * 665255421), with the multiplication wrapping.
            int scaled = state ^ 1 - state * 665255421;
            int spread = Integer.bitCount(accum) ^ accum;
            // Only the low five bits matter: 'a' (97) and 'A' (65) both give shift 1.
            int shift = c & 0x1F;
            int merged = scaled + (spread ^ scaled >> shift);
            // Removing the lowest set bit and testing >= 1 asks whether another bit remains with
            // the sign bit clear: merged 6 gives 4 and takes the first branch, while 8 gives 0 and
            // a negative merged stays negative, both taking the second.
            state = ((Integer.lowestOneBit(merged) ^ merged) >= 1
                    ? merged + ((Integer.lowestOneBit(merged) ^ 0x27A6FDFD) + (665255421 - accum))
                    : merged ^ ((seed | accum) ^ accum & 0x14F) - ((accum | accum) ^ accum & 0x279))
                    ^ (665255421 << (accum & 0x1F)) - (665255421 >>> shift);
        }
        return Integer.rotateLeft(665255421, 27) + accum ^ state;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, updating accum, factor and mix per visited
     * cell, and packs the final state into a long.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int accum = 665254922;
        int mix = reversed ^ 0x27A6FC0A;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            // Null rows are skipped, and each row is capped separately, so rows of different
            // lengths are each read up to 16 cells.
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = grid[row][col];
                    accum = mix - state;
                    int factor = accum * seed ^ ((seed | state) ^ state & 0x2D);
                    int pass = 2;
                    while (pass-- > 0) {
                        int folded = accum ^ (Integer.bitCount(accum) ^ accum);
                        accum = folded - folded * factor;
                    }
                    mix = Integer.rotateRight(state, factor & 0x1F) + factor;
                }
            }
        }
        // High word from the rotated mix, low word accum masked to 32 bits: accum -1 contributes
        // 0xFFFFFFFF, not 64 set bits. With no cells visited, the result comes from the starting
        // values alone.
        return (long) (Integer.rotateLeft(accum, 26) - mix ^ state) << 32 ^ accum & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed through derived spread, base and twist, then two tap values consumed
     * in order, then a final rotate and XOR.
     */
    public int scramble(int value) {
        int[] taps = new int[2];
        int state = seed ^ value;
        int spread = Integer.reverse(state) ^ 0x27A6FB28;
        int triple = state + (state + state);
        int base = 665254696 - (Integer.rotateLeft(spread, 8) ^ spread * value);
        int twist = spread ^ (spread + seed) * 21;
        int accum = base + ((twist >>> (value & 0x1F)) + (seed ^ triple));
        taps[0] = (accum + accum) * 353;
        taps[1] = Integer.rotateRight(accum, twist & 0x1F);
        // taps[0] is applied before taps[1], and each step reads the accum left by the previous
        // one.
        for (int idx = 0; idx < 2; idx++) {
            accum -= (accum + accum) * 805 ^ (Integer.reverseBytes(taps[idx]) ^ twist);
        }
        return Integer.rotateLeft(accum, 10) ^ triple ^ twist;
    }

    /**
     * Mixes the pair with seed through three conditional rounds and a switch on two bits, then
     * returns the gcd of offset absolute values XORed with a sign-extended mix.
     */
    public long pairSignature(int first, int second) {
        int mixed = first ^ second ^ seed;
        int spread = Integer.bitCount(mixed) ^ 0x27A6FCBF;
        int accum = 665255103 >> (spread & 0x1F) ^ spread * spread;
        int rounds = 3;
        while (rounds-- > 0) {
            if (mixed * accum <= accum) {
                accum = spread + mixed;
            } else {
                mixed ^= spread * accum;
            }
        }
        // Groups as (mixed << (seed & 0x1F)) & 3; with the default seed the shift is 19, the low
        // two bits are zero, and case 0 runs.
        switch (mixed << (seed & 0x1F) & 3) {
            case 0:
                mixed ^= (seed + accum) * 273 ^ accum >>> (first & 0x1F);
                break;
            case 1:
                mixed += Integer.rotateRight(accum, accum & 0x1F);
                break;
            default:
                accum ^= Integer.lowestOneBit(accum) ^ accum;
                break;
        }
        int shifted = mixed >> (accum & 0x1F);
        int folded = shifted ^ (mixed >>> (shifted & 0x1F) ^ Integer.rotateLeft(mixed, first & 0x1F));
        // Both operands are at least 1 after the byte offsets, so the loop ends with a positive
        // gcd.
        long left = Math.abs((long) first) + (mixed & 0xFFL) + 1L;
        long right = Math.abs((long) second) + (accum & 0xFFL) + 1L;
        while (right != 0L) {
            long t = left % right;
            left = right;
            right = t;
        }
        // Groups as mixed ^ (Integer.rotateLeft(accum, 4) - folded), sign-extended before the XOR
        // with left.
        return left ^ (mixed ^ Integer.rotateLeft(accum, 4) - folded);
    }

    /**
     * Mixes the pair through three rounds, a four-way switch and a fold, then returns the gcd of
     * offset absolute values XORed with a sign-extended mix.
     */
    public long pairFingerprint(int first, int second) {
        int mixed = first ^ second ^ seed;
        int accum = 0x27A6FE2E ^ Integer.bitCount(mixed);
        int rounds = 3;
        while (rounds-- > 0) {
            // The body sees rounds as 2, 1 and 0; the wrapped product is compared signed with 14.
            if ((mixed + rounds) * 925 >= 14) {
                accum += mixed + first + (mixed + accum);
            } else {
                mixed ^= Integer.highestOneBit(rounds) ^ mixed;
            }
        }
        int sum = mixed + first;
        int spread = sum * 441;
        // Groups as (mixed - first) & 3, so all four outcomes occur, with default taking 3.
        switch (mixed - first & 3) {
            case 0:
                mixed += accum * first;
                break;
            case 1:
                mixed = sum * 795 - (mixed << (seed & 0x1F));
                break;
            case 2:
                spread = Integer.rotateRight(mixed, first & 0x1F) + (accum ^ first);
                break;
            default:
                spread ^= mixed * accum;
                break;
        }
        int folded = mixed + (accum * first ^ spread >>> (spread & 0x1F));
        // Example: first 0 and second 0 with both low-byte offsets 0 give left and right of 1, so
        // the gcd is 1.
        long left = Math.abs((long) first) + (folded & 0xFFL) + 1L;
        long right = Math.abs((long) second) + (spread & 0xFFL) + 1L;
        while (right != 0L) {
            long t = left % right;
            left = right;
            right = t;
        }
        return left ^ (folded ^ Integer.rotateLeft(spread, 3) ^ accum);
    }

    /**
     * Maps up to 32 bytes to the same count of output bytes, seeding anchor from key ^ seed and
     * carrying pivot, anchor and momentum across bytes, so each output depends on the bytes before
     * it.
     */
    public byte[] scrambleBytes(byte[] payload, int key) {
        int anchor = key ^ seed;
        int reversed = Integer.reverse(anchor);
        int pivot = 665255326;
        int momentum = reversed ^ 0x27A6FD9E;
        int limit = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] returned = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte symbol = payload[idx];
            anchor ^= (seed + anchor) * 889;
            int rounds = 2;
            int shift;
            // A do-while runs at least once, which makes shift definitely assigned before its use
            // after the loop; here it runs twice, for rounds 2 and 1.
            do {
                pivot = Integer.rotateRight(pivot, pivot & 0x1F);
                shift = momentum & 0x1F;
                anchor -= momentum >>> shift;
            } while (--rounds > 0);
            momentum = (momentum >> shift) + (anchor << (anchor & 0x1F));
            int passes = 2;
            while (passes-- > 0) {
                int step = anchor - (Integer.rotateLeft(anchor, momentum & 0x1F) ^ Integer.rotateLeft(anchor, anchor & 0x1F));
                anchor = step - (Integer.bitCount(seed) ^ step);
            }
            // symbol is sign-extended, so byte 0x80 enters as -128.
            pivot += (symbol ^ momentum) - (pivot - pivot);
            // Groups as (Integer.rotateLeft(pivot, 29) - momentum) ^ anchor; the cast keeps the
            // low eight bits.
            returned[idx] = (byte) (Integer.rotateLeft(pivot, 29) - momentum ^ anchor);
        }
        return returned;
    }

    /**
     * Like orderInts: derives one mixed value per input from a state carried across elements, then
     * sorts those values, not the inputs, ascending or descending. At most 32 elements; a null
     * array gives an empty result.
     */
    public int[] rankInts(int[] source, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int accum = 665254645;
        int spread = bitCount ^ 0x27A6FAF5;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] output = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int val = source[idx];
            int step = spread - accum + state * spread;
            // Groups as (spread << (spread & 0x1F)) < val, a signed comparison that lets the input
            // value pick the branch.
            if (spread << (spread & 0x1F) < val) {
                accum = Integer.rotateRight(accum, val & 0x1F);
                step = Integer.rotateLeft(spread, seed & 0x1F) + (spread - accum);
            } else {
                spread += step - accum + (step + spread);
            }
            int carry = spread + (accum - step);
            spread = carry + (step ^ seed);
            state = spread - seed ^ Integer.rotateLeft(accum, val & 0x1F) ^ step;
            output[idx] = Integer.rotateLeft(accum, 17) ^ state ^ spread;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < length; i++) {
            int key = output[i];
            int j = i - 1;
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }
        return output;
    }

    /**
     * Hashes the first 64 characters in reverse order into an int, seeded by key ^ seed; each
     * character updates accum, state is recomputed from accum, and spread is rebuilt from state.
     */
    public int digestString(String text, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int accum = 665254692;
        int spread = bitCount ^ 0x27A6FB24;
        String s = text != null ? text : "";
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // For "ab" the loop reads 'b' then 'a'; beyond 64 characters it starts at index 63.
            char c = s.charAt(len - 1 - idx);
            spread = (state | state) ^ state & 0x27E;
            accum ^= seed * accum + c;
            int rounds = 2;
            while (rounds-- > 0) {
                state = accum * accum;
                // rounds is 1 then 0 in the body, so Integer.reverse gives 0x80000000 and then 0.
                spread += Integer.reverse(rounds) ^ spread;
            }
            state -= seed * state;
        }
        return Integer.rotateLeft(accum, 9) ^ state ^ spread;
    }

    /**
     * Folds up to 32 longs into one packed long: each value is reduced to 32 bits, a four-way
     * switch picks the update, and the state carries to the next value.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accum = 665255291;
        int spread = reversed ^ 0x27A6FD7B;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = values[idx];
            // Same fold as Long.hashCode: a value with high word 1 and low word 2 gives 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            int shift = spread & 0x1F;
            accum ^= Integer.rotateLeft(accum, shift) ^ ((spread | state) ^ spread & 0x225);
            // Groups as (spread >>> shift) & 3; all four results are handled.
            switch (spread >>> shift & 3) {
                case 0:
                    spread ^= accum - seed;
                    break;
                case 1:
                    accum -= Integer.reverseBytes(accum) ^ state ^ ((state | state) ^ state & 0x315);
                    break;
                case 2:
                    spread = spread * state + (Integer.reverse(state) ^ accum);
                    break;
                default:
                    spread += (spread ^ folded) - (state << (state & 0x1F));
                    break;
            }
            // Integer.lowestOneBit(0) is 0, so the test is spread == state.
            if ((Integer.lowestOneBit(0) ^ spread) == state) {
                state = Integer.rotateRight(state, seed & 0x1F);
            } else {
                accum = Integer.reverse(state) ^ state;
            }
            int next = state + ((spread ^ Integer.bitCount(spread)) - (accum << (accum & 0x1F)));
            spread = (Integer.rotateRight(accum, next & 0x1F) ^ folded * accum) - (Integer.highestOneBit(seed) ^ accum);
            state = next + (spread + spread) * 179;
        }
        // High word from the rotated mix, low word accum masked to 32 unsigned bits; a null or
        // empty array yields the packing of the starting values.
        return (long) (Integer.rotateLeft(accum, 20) + spread ^ state) << 32 ^ accum & 0xFFFFFFFFL;
    }

    /**
     * Encodes the first 64 characters one for one into characters from space to underscore, each
     * output depending on the current input character and the state left by earlier ones. Null
     * input gives an empty string.
     */
    public String encodeString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int accum = 665255225;
        int spread = bitCount ^ 0x27A6FD39;
        String s = text != null ? text : "";
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int rounds = 2;
            // Two passes with rounds 1 then 0 in the body, values that also serve as rotate
            // distances.
            while (rounds-- > 0) {
                state = state - (accum * state ^ (spread ^ c)) - (Integer.rotateLeft(accum, rounds & 0x1F) + (spread ^ rounds));
            }
            spread ^= Integer.rotateLeft(state, c & 0x1F) + Integer.rotateLeft(spread, accum & 0x1F);
            int kept = state ^ (state ^ seed);
            Integer.rotateRight(spread, seed & 0x1F);
            Integer.reverse(kept);
            int passes = 3;
            while (passes-- > 0) {
                spread ^= seed + accum;
            }
            state = (kept ^ accum) + (spread << (spread & 0x1F));
            accum = spread + c;
            // maps each character into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(accum, 5) + spread ^ state) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces a running XOR: each element updates accum and step, and a packed long is XORed into
     * total, so out[i] combines elements 0 through i. At most 32 elements; null gives an empty
     * array.
     */
    public long[] xorChain(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int accum = 665255400;
        int spread = reversed ^ 0x27A6FDE8;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int idx = 0; idx < length; idx++) {
            int val = values[idx];
            int step = (accum ^ (Integer.bitCount(spread) ^ accum) + val * spread) * spread;
            int gap = spread - step;
            accum = gap - (spread - gap);
            int rounds = 1;
            while (rounds-- > 0) {
                accum ^= accum * step;
                step += (spread + rounds) * 953 + (step ^ rounds);
            }
            // Because the chain is XOR, out[i] ^ out[i - 1] gives back the packed value folded in
            // at step i.
            total ^= (long) (step ^ Integer.rotateLeft(accum, 7) - spread) << 32 ^ accum & 0xFFFFFFFFL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int through spread, an equality test on a wrapping
     * product that picks how accum is built, and a final rotate, add and XOR.
     */
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        Integer.reverseBytes(mixed);
        int spread = (seed ^ mixed) - (Integer.rotateRight(665254949, first & 0x1F) - (first + mixed) * 405);
        int accum;
        if (665254949 * mixed == 9) {
            accum = 665254949 + (spread * spread - (spread + 665254949));
            spread = mixed ^ Integer.bitCount(mixed);
        } else {
            accum = 665254949 + (0x27A6FC25 ^ mixed);
        }
        // Groups as (Integer.rotateLeft(accum, 3) + spread) ^ mixed.
        return Integer.rotateLeft(accum, 3) + spread ^ mixed;
    }
}
