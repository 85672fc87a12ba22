/*
 * Turns int and long arrays, byte arrays, strings, string maps, doubles and single ints into
 * derived values by repeated integer bit mixing keyed on the public field seed. Each method stands
 * alone: it seeds a few local int state words from seed and a fixed constant, updates them once
 * per element, so every step starts from the state the earlier steps left, and builds each result
 * from a final rotate, add and xor of that state. No method writes a field, so calls can run in
 * any order and repeat with equal results as long as seed keeps its value. Inputs are capped at 32
 * elements, 64 characters, 64 tokens or 16 by 16 cells, and null input is read as empty. Most long
 * results pack one mixed word into the high 32 bits and a state word, taken unsigned, into the low
 * 32 bits.
 */
package app.hash76;

import app.hash147.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no per-call state: both fields are set at construction and only seed can be reassigned
 * afterwards, so one instance can serve many calls whose results stay reproducible until seed
 * changes.
 */
public final class Digester
{
    // Seed value shared by all mixes.
    public int seed = 681925;
    public final long baseKey;

    /**
     * Only fixes baseKey; seed keeps its field initializer, so every new instance starts with the
     * same seed and gives the same results for the same inputs.
     */
    public Digester()
    {
        this.baseKey = 538387411L;
    }

    // Mix up to 32 ints into an array of the same length.
    public int[] mixInts(int[] values)
    {
        // acc starts at seed and reversed and hash are derived from it, so seed alone fixes the
        // starting state of every call.
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mbits = 538387936;
        int hash = reversed ^ 0x201725e0;
        // Null gives length 0 and an empty array; a longer array is cut to its first 32 entries,
        // so 40 inputs give 32 outputs.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // seed and mbits do not change inside this loop, so the four passes add the same term
            // four times, which equals adding four times that term with 32-bit wraparound.
            for (int k = 0; k < 4; k++) {
                hash += Integer.reverseBytes(this.seed) ^ mbits;
            }
            // Subtraction binds tighter than xor, so acc - acc is 0 and the right side is acc ^
            // hash; xoring that into hash leaves hash equal to acc.
            hash ^= acc ^ hash ^ acc - acc;
            // Xoring acc with highestOneBit(acc) ^ acc leaves only its top set bit, e.g. 0b1011
            // becomes 0b1000; a zero acc stays zero and a negative acc becomes Integer.MIN_VALUE.
            acc ^= Integer.highestOneBit(acc) ^ acc;
            // Both shift counts are masked to 0..31, the same range Java applies to int shifts, so
            // the masks spell out the wrap rather than change the result.
            mbits = mbits + ((mbits >>> (hash & 0x1f)) + (acc >> (mbits & 0x1f))) ^ ((acc | hash) ^ acc & 0x2e1);
            // Read as (rotateLeft(mbits, 25) - hash) ^ acc, because subtraction binds tighter than
            // xor; out[i] reflects the state left by every earlier iteration.
            out[i] = Integer.rotateLeft(mbits, 25) - hash ^ acc;
        }
        return out;
    }

    // Generate up to 64 long tokens from the seed and the count.
    public List<Long> mixLongs(int count)
    {
        // count is folded into the starting state, so the first tokens of a call with count 5 need
        // not match those of a call with count 6.
        int h = this.seed ^ count;
        int reversed = Integer.reverseBytes(h);
        int mbits = 538388329;
        int hash = reversed ^ 0x20172769;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list and counts above 64 are capped, so a count of 100
        // returns 64 tokens.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int current = this.seed;
            h ^= current * mbits ^ mbits + current;
            mbits -= h * hash ^ (Integer.bitCount(h) ^ h);
            // Each pass overwrites mbits and the last pass has k equal to 1, so after the loop
            // mbits equals hash.
            for (int k = 2; k > 0; k--) {
                mbits = hash ^ (k - 1);
            }
            // hash is rebuilt each iteration from seed, mbits and h rather than added to, so it
            // carries no history beyond what mbits and h already hold.
            hash = (Integer.bitCount(this.seed) ^ mbits) + (this.seed + h) * 965;
            // The cast and shift put the mixed int in the high 32 bits, its sign extension falling
            // off the top; since & binds tighter than ^, mbits & 0xffffffffL fills the low 32 bits
            // without sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mbits, 30) ^ h ^ hash) << 32 ^ mbits & 0xffffffffL));
        }
        return out;
    }

    // Produce one mixed byte for each of the first 32 input bytes.
    public byte[] mixBytes(byte[] data, int salt)
    {
        // salt enters only here, through h, so equal salts with the same seed and bytes give equal
        // output.
        int h = salt ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int mbits = 538388253;
        int hash = reversed ^ 0x2017271d;
        // Null data gives an empty array; only the first 32 bytes are mixed.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            int current = this.seed;
            int step = h - (current ^ mbits ^ hash + current);
            // The trailing mbits - mbits is 0, so this adds hash shifted right, unsigned, by the
            // low five bits of step.
            mbits += hash >>> (step & 0x1f) ^ mbits - mbits;
            // hash ^ hash is 0, so grown is step plus twice hash, with 32-bit wraparound.
            int grown = step + (hash + hash + (hash ^ hash));
            for (int k = 0; k < 2; k++) {
                // Shift binds tighter than xor and grown - grown is 0, so each pass sets mbits to
                // (mbits ^ (grown << seed's low five bits)) + hash * hash.
                mbits = (mbits ^ grown << (this.seed & 0x1f)) + (hash * hash - (grown - grown));
            }
            int round = 3;
            // The do-while runs with round equal to 3, 2 and 1, so hash is updated three times,
            // and round itself enters the else branch.
            do {
                if ((hash ^ mbits) > 7) {
                    hash -= mbits - hash;
                } else {
                    hash = grown + round + (hash ^ grown);
                }
            } while (--round > 0);
            h = (grown ^ mbits) + (grown + grown);
            // The cast keeps only the low 8 bits of the mixed int, so each output byte spans
            // -128..127.
            out[i] = (byte) (Integer.rotateLeft(mbits, 11) - hash ^ h);
        }
        return out;
    }

    // Rebuild a map with each key prefixed and suffixed by a hex hash.
    // If null is passed we return an empty map.
    public Map<String, String> hashKeys(Map<String, String> keys, String prefix)
    {
        // The starting state is computed before the null check, and a null map returns an empty
        // LinkedHashMap without reading anything else.
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mbits = 538387656;
        int hash = bits ^ 0x201724c8;
        Map<String, String> out = new LinkedHashMap<>();
        if (keys == null) {
            return out;
        }
        // A null prefix is treated as empty, so keys then get only the hex suffix.
        if (prefix == null) {
            prefix = "";
        }
        // Entries are visited in the input map's iteration order and the LinkedHashMap keeps that
        // order; when two entries produce the same new key, the later value replaces the earlier
        // and the result has fewer entries than the input.
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null", so
            // such entries still appear in the result.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int rotated = Integer.rotateRight(hash, this.seed & 0x1f);
            int current = this.seed;
            int spread = rotated - (mbits + current - (rotated >>> (rotated & 0x1f)));
            // The branch depends only on seed and acc, and acc changes only on the branch-0 path,
            // so when the first entry takes branch 1 or 2 every entry of the call takes that same
            // branch.
            int branch = (Integer.reverseBytes(current) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mbits ^= (Integer.lowestOneBit(spread) ^ mbits) - this.seed * mbits;
                } else {
                    // Branch 1 is the only path by which the key's hash code enters the state.
                    mbits += keyHash ^ acc;
                }
            } else {
                acc += mbits - this.seed ^ (Integer.bitCount(spread) ^ mbits);
            }
            int masked = spread ^ ((acc | spread) ^ acc & 0x24e);
            // masked appears on both sides of the xor and cancels, so hash becomes
            // highestOneBit(mbits): zero, a single power of two, or Integer.MIN_VALUE.
            hash = masked ^ (Integer.highestOneBit(mbits) ^ masked);
            // Integer.toHexString writes the int as unsigned lowercase hex with no leading zeros,
            // so the suffix has 1 to 8 characters, e.g. "ff" for 255 and "ffffffff" for -1.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mbits, 30) + hash ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Count the first 32 tokens, each trimmed and tagged with a hex suffix.
    public Map<String, Integer> countTokens(String[] tokens)
    {
        int acc = this.seed;
        int mbits = 0x2017244f ^ Integer.reverseBytes(acc);
        // Null gives an empty map; only the first 32 tokens are counted.
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int tokenHash;
            // A null token mixes as hash code 0 and is keyed as an empty string plus the suffix.
            if (token == null) {
                tokenHash = 0;
            } else {
                tokenHash = token.hashCode();
            }
            // acc ^ acc is 0, so step is acc plus the token's hash code.
            int step = acc + tokenHash + (acc ^ acc);
            int count = 1;
            // lowestOneBit(1) is 1 and step - step is 0, so shifted is acc + (1 ^ acc).
            int shifted = acc + (Integer.lowestOneBit(1) ^ acc) - (step - step);
            int folded = step - (mbits * step ^ step + tokenHash);
            int current = this.seed;
            acc = shifted ^ mbits - current - (current + mbits) * 569;
            int grown = mbits + (mbits + mbits) * 517;
            mbits = (grown & 0xb5 ^ (grown | folded)) - (tokenHash + acc) * 737;
            // Four passes, each reading mbits and folded, which stay fixed inside the loop, while
            // acc feeds back into itself.
            for (int k = 0; k < 4; k++) {
                acc = (acc ^ (mbits + folded) * 787) - (folded * folded ^ folded - this.seed);
            }
            String raw = tokens[i];
            // Masking with 0x1f limits the suffix to 0..31, written "0" to "1f"; e.g. " a " with
            // value 31 gives "a1f". The suffix comes from state carried across tokens, so equal
            // tokens can get different keys and different tokens can share one, as "a1" with
            // suffix "f" and "a" with suffix "1f" both give "a1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(folded, 15) ^ acc ^ mbits) & 0x1f);
            // A key seen before has its count raised by one; putting an existing key into a
            // LinkedHashMap keeps its position, so keys stay in first-seen order.
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    // Mix two ints into one.
    public int mixPair(int a, int b)
    {
        // Only a ^ b enters h, but a also enters later through highestOneBit(a) and the final
        // expression, so swapping a and b can change the result.
        int h = b ^ a ^ seed;
        int hash = Integer.reverseBytes(h) ^ 0x20172691;
        int step = h + (hash + hash);
        int spread = hash ^ (Integer.highestOneBit(a) ^ hash) - (step + step) * 133;
        // & binds tighter than ^, so masked is the constant xor ((spread | step) ^ (spread &
        // 0x19c)).
        int masked = 0x20172691 ^ ((spread | step) ^ spread & 0x19c);
        int folded = step - (spread << (spread & 0x1f) ^ ((masked | masked) ^ masked & 0x2fe));
        int round = 4;
        // Runs four times; spread ^ spread is 0, so carry is just the current folded.
        do {
            int carry = folded ^ (spread ^ spread);
            folded = carry ^ ((masked + carry) * 265 ^ Integer.rotateLeft(spread, carry & 0x1f));
        } while (--round > 0);
        // Read as folded ^ (rotateLeft(masked, 14) - ((spread - a) ^ spread)), since subtraction
        // binds tighter than xor.
        return folded ^ Integer.rotateLeft(masked, 14) - (spread - a ^ spread);
    }

    // Split the first 64 chars, read backwards, into chunks at hash-chosen points.
    public List<String> chunkString(String input)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int mbits = 538387414;
        int hash = reversed ^ 0x201723d6;
        // Null is read as empty and yields an empty list.
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Only the first 64 characters are used, read from index len - 1 down to 0, so the
            // chunks joined in order give those characters reversed; "abc" yields pieces that join
            // to "cba".
            char c = input.charAt(len - 1 - i);
            hash -= (this.seed | mbits) ^ mbits & 0x363 ^ (Integer.highestOneBit(acc) ^ mbits);
            int current = this.seed;
            int product = hash * c;
            acc = (acc ^ hash * current + ((hash | hash) ^ hash & 0x32d) ^ mbits) - product;
            // The comparison is signed and mbits * c can wrap, so which branch runs depends on
            // overflow as well as size.
            if (mbits * c < hash) {
                acc -= mbits + current - (Integer.highestOneBit(current) ^ mbits);
                mbits -= acc * c;
            } else {
                hash += product;
            }
            sb = sb.append(c);
            // A chunk closes whenever the low three bits of the mixed value are zero; a character
            // is appended before the test, so no chunk is empty.
            if (((Integer.rotateLeft(mbits, 5) ^ acc ^ hash) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters left after the last cut form a final chunk.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    // Mix a single int with the seed.
    public int mixInt(int v)
    {
        int h = seed ^ v;
        int hash = 0x2017272a ^ Integer.bitCount(h);
        // & binds tighter than ^, so masked is (seed | h) ^ (h & 0x208).
        int masked = (seed | h) ^ h & 0x208;
        int shifted = masked - (masked >> (v & 0x1f));
        for (int k = 0; k < 3; k++) {
            int step = h ^ hash + v;
            // hash - hash is 0, so the xor leaves just the rotation of shifted; the loop runs
            // three times, feeding h back through step.
            h = step + (hash - hash ^ Integer.rotateRight(shifted, step & 0x1f));
        }
        // hash still holds its starting value here, derived from the bit count of seed ^ v.
        int folded = hash - h * hash;
        int rotated = Integer.rotateRight(folded, seed & 0x1f);
        // rotated - rotated is 0, so scaled is seed * rotated with 32-bit wraparound.
        int scaled = rotated - rotated ^ seed * rotated;
        return Integer.rotateLeft(rotated, 26) ^ scaled ^ folded;
    }

    // Mix two ints into a long, folding in the gcd of two derived values.
    public long mixLongPair(int a, int b)
    {
        int h = a ^ b ^ seed;
        int bits = Integer.bitCount(h);
        int mbits = 538387615;
        int hash = Integer.reverseBytes(bits ^ 0x2017249f) ^ h;
        if ((h ^ h) >= 7) {
            hash -= Integer.rotateRight(hash, a & 0x1f) - 538387615 * hash;
        } else {
            mbits = 538387615 - (hash * hash - (h - seed));
        }
        int spread = (mbits ^ (mbits ^ a)) - ((h + h) * 833 - Integer.rotateRight(h, hash & 0x1f));
        int diff = spread - a + (spread - seed);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding (h & 0xff) + 1, which lies in 1..256, makes both operands positive.
        long aU = Math.abs((long) a) + (h & 0xff) + 1L;
        long bU = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm leaves the greatest common divisor in aU; e.g. 12 and 18 step through
        // (18, 12), (12, 6) and (6, 0), leaving 6.
        while (bU != 0L) {
            long tmp = aU % bU;
            aU = bU;
            bU = tmp;
        }
        // The int expression is sign-extended to long before the xor, so a negative mixed value
        // sets the upper 32 bits of the result.
        return aU ^ (h ^ Integer.rotateLeft(spread, 17) - diff);
    }

    // Fold up to 32 longs, last to first, into a single long.
    public long foldLongs(long[] values)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mbits = 538388286;
        int hash = reversed ^ 0x2017273e;
        // Null or empty input skips the loop and returns a value fixed by seed alone.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are visited from the last of the first 32 back to the first.
            long x = values[len - 1 - i];
            int spread = hash ^ (acc + acc) * 521;
            int blend = (spread ^ mbits - spread - (Integer.bitCount(mbits) ^ mbits)) + (Integer.lowestOneBit(acc) ^ acc);
            int folded = blend - (mbits - mbits + (Integer.lowestOneBit(blend) ^ acc));
            // Rotating folded by seed's low five bits and keeping two bits picks one of four
            // updates; the default arm handles value 3.
            int branch = Integer.rotateLeft(folded, this.seed & 0x1f) & 3;
            switch (branch) {
                case 0 -> mbits = acc ^ folded;
                case 1 -> mbits += (mbits >> (folded & 0x1f)) + (this.seed ^ mbits);
                case 2 -> mbits >>>= mbits & 0x1f;
                default -> folded += (folded | acc) ^ folded & 0x1a2;
            }
            hash = folded - (acc * acc + (this.seed ^ folded));
        }
        // High word is rotateLeft(mbits, 21) ^ acc ^ hash; low word is mbits taken unsigned.
        return (long) (Integer.rotateLeft(mbits, 21) ^ acc ^ hash) << 32 ^ mbits & 0xffffffffL;
    }

    // Split the first 64 chars into tokens at hash-chosen points.
    public String[] splitTokens(String input)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mbits = 538387914;
        int hash = bits ^ 0x201725ca;
        if (input == null) {
            input = "";
        }
        // Null is read as empty; characters are taken forward from index 0, at most 64.
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int combined = mbits | acc;
            hash += mbits & 0x2a5 ^ combined;
            int branch = acc - acc & 3;
            switch (branch) {
                case 0 -> acc ^= (mbits + hash) * 775 ^ mbits - c;
                case 1 -> hash += hash - c;
                case 2 -> acc -= combined ^ mbits & 0x287 ^ acc >>> (mbits & 0x1f);
                default -> {
                    int shifted = this.seed + hash;
                    hash = Integer.rotateRight(hash, acc & 0x1f) ^ shifted;
                }
            }
            mbits -= (acc + mbits) * 565;
            acc += Integer.reverse(mbits) ^ hash ^ ((acc | mbits) ^ acc & 0x305);
            int round = 2;
            do {
                // The body runs for round 2 and then 1; the signed product can wrap negative.
                if ((acc + round) * 197 > round) {
                    mbits -= hash ^ hash;
                } else {
                    hash *= mbits;
                }
            } while (--round > 0);
            sb = sb.append(c);
            // Cuts after a character when bit 1 of the mixed value is zero; with the leftover
            // appended below, the tokens joined in order give the first 64 characters unchanged.
            if (((Integer.rotateLeft(mbits, 18) - hash ^ acc) & 2) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        // toArray fills the presized array and returns it.
        return tokens.toArray(new String[tokens.size()]);
    }

    // Bucket up to 32 ints, last to first, into five sorted buckets.
    public Map<Integer, List<Integer>> bucketInts(int[] values)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int mbits = 538388266;
        int hash = reversed ^ 0x2017272a;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap orders bucket numbers ascending; buckets that receive nothing are absent, and
        // each list keeps arrival order rather than sorted values.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are visited from the last of the first 32 back to the first.
            int v = values[len - 1 - i];
            int current = this.seed;
            hash = (hash << (mbits & 0x1f)) + (mbits - current);
            int spread = mbits ^ ((current + hash) * 585 ^ mbits << (v & 0x1f));
            mbits = spread ^ (Integer.lowestOneBit(v) ^ spread);
            // hash * hash can wrap negative, so this is not a plain size test.
            if (hash * hash > v) {
                int step = acc - ((hash + acc) * 537 - Integer.rotateRight(hash, mbits & 0x1f));
                acc = step + (hash + step + (this.seed ^ mbits));
            } else {
                hash -= Integer.bitCount(hash) ^ mbits;
            }
            // Clearing the sign bit before % 5 keeps the bucket in 0..4; a negative value such as
            // -7 would otherwise give -2.
            int bucket = ((Integer.rotateLeft(mbits, 4) ^ acc ^ hash) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Lists hold v ^ hash, not v, and hash differs per element.
            list.add(Integer.valueOf(v ^ hash));
        }
        return buckets;
    }

    // Fold up to 16x16 entries of a 2D int array, each row read backwards, into a long.
    public long foldMatrix(int[][] matrix)
    {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mbits = 538387772;
        int hash = reversed ^ 0x2017253c;
        // At most 16 rows, each capped at 16 columns on its own, so jagged arrays work; a null row
        // is skipped and leaves the state unchanged.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read from cols - 1 down to 0.
                int x = matrix[i][cols - 1 - j];
                int step = mbits - (hash ^ acc);
                mbits = step + (step << (hash & 0x1f));
                for (int k = 0; k < 4; k++) {
                    // Four passes; the else branch runs only when reverseBytes(mbits) ^ hash
                    // equals the pass number k.
                    if ((Integer.reverseBytes(mbits) ^ hash) != k) {
                        hash ^= mbits * x;
                    } else {
                        mbits ^= hash - k - acc * k;
                    }
                }
                int shift = mbits & 0x1f;
                // The shift count comes from mbits after the inner loop, so it differs per cell.
                acc -= (hash >>> shift) + (acc << shift);
            }
        }
        return (long) (Integer.rotateLeft(mbits, 12) ^ acc ^ hash) << 32 ^ mbits & 0xffffffffL;
    }

    // Mix up to 32 ints and return the results selection-sorted.
    public int[] sortInts(int[] arr, boolean descending)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mbits = 538388381;
        int hash = bits ^ 0x2017279d;
        // Null gives an empty array; only the first 32 values are mixed.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            for (int k = 4; k > 0; k--) {
                if ((acc + acc) * 187 == 6) {
                    acc ^= (hash ^ mbits) + (hash - hash);
                } else {
                    acc -= acc << (acc & 0x1f) ^ Integer.rotateLeft(mbits, k - 1 & 0x1f);
                }
            }
            int spread = ((this.seed | hash) ^ hash & 0x2e) - Integer.rotateRight(hash, acc & 0x1f);
            hash = (spread ^ spread + this.seed + (acc - this.seed)) + acc * mbits;
            // & binds tighter than ^, so factor is acc + ((x | mbits) ^ (mbits & 0x2c1)); this is
            // where the element x enters the state.
            int factor = acc + ((x | mbits) ^ mbits & 0x2c1);
            Integer.reverseBytes(mbits);
            Integer.rotateLeft(factor, hash & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Each pass adds mbits rotated by factor's low five bits to itself.
                mbits += Integer.rotateLeft(mbits, factor & 0x1f);
            }
            acc = factor - ((mbits + factor) * 413 + (mbits + hash));
            out[i] = Integer.rotateLeft(mbits, 24) - hash ^ acc;
        }
        // Simple selection sort.
        for (int i = 0; i < len; i++) {
            // Finds the smallest remaining value, or the largest when descending, and swaps it
            // into place; ties keep the first one found and best equal to i makes the swap a
            // no-op; 32 values need at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        // The result holds sorted mixed values, so an output position no longer matches an input
        // position.
        return out;
    }

    // Fold up to 32 longs into a single long.
    public long hashLongs(long[] values)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mbits = 538387755;
        int hash = bits ^ 0x2017252b;
        // Null gives len 0, and the returned long then depends only on seed.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Folds the two halves: the cast keeps the low half of v ^ (v >>> 32), so
            // 0x0000000100000002L gives 3.
            int lo = (int) (v ^ v >>> 32);
            // Low two bits of the wrapped product choose one of four updates; the default arm
            // handles 3.
            int branch = (mbits + hash) * 77 & 3;
            switch (branch) {
                case 0 -> acc = (this.seed | mbits) ^ mbits & 0xaa;
                case 1 -> mbits ^= Integer.highestOneBit(lo) ^ hash ^ (mbits ^ hash);
                case 2 -> acc -= Integer.highestOneBit(acc) ^ acc;
                default -> mbits ^= (mbits + acc) * 859 + (hash + lo) * 215;
            }
            int t = mbits + (acc + hash) * 983;
            hash += Integer.rotateLeft(t, t & 0x1f) + (Integer.bitCount(lo) ^ t);
            mbits = t - (acc + t);
            acc ^= Integer.lowestOneBit(acc) ^ mbits ^ Integer.rotateLeft(mbits, this.seed & 0x1f);
            // & binds tighter than ^, so this compares ((acc | mbits) ^ (acc & 0x34f)) with acc,
            // signed.
            if (((acc | mbits) ^ acc & 0x34f) <= acc) {
                mbits += hash + mbits;
                hash ^= acc * acc ^ hash - mbits;
            } else {
                acc -= lo ^ hash ^ acc - mbits;
            }
        }
        // High word is (rotateLeft(mbits, 6) + hash) ^ acc; low word is mbits taken unsigned.
        return (long) (Integer.rotateLeft(mbits, 6) + hash ^ acc) << 32 ^ mbits & 0xffffffffL;
    }

    // Produce one scrambled byte for each of the first 32 input bytes.
    public byte[] scrambleBytes(byte[] input, int count)
    {
        // count enters only here; it does not limit the output, whose length is the input's,
        // capped at 32.
        int hash = count ^ this.seed;
        int reversed = Integer.reverse(hash);
        int acc = 538387489;
        int mbits = reversed ^ 0x20172421;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = input[i];
            // x is a byte and is sign-extended in int arithmetic, so 0xFF counts as -1.
            acc += acc - x - this.seed * mbits;
            int mixed = hash ^ mbits;
            for (int j = 0; j < 3; j++) {
                // The test compares the shifted mbits with the pass number j, so the first branch
                // runs only on an exact match.
                if (mbits << (mixed & 0x1f) == j) {
                    mixed -= Integer.reverseBytes(x) ^ acc;
                } else {
                    mbits += (Integer.reverseBytes(mixed) ^ mixed) - (Integer.bitCount(mbits) ^ mixed);
                }
            }
            int grown = mixed + ((mixed + acc) * 3 + (mbits << (this.seed & 0x1f)));
            hash = grown - ((grown | acc) ^ grown & 0x31c);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) + mbits ^ hash);
        }
        return out;
    }

    // Generate up to 64 long tokens from the seed and the count.
    public List<Long> mixLongList(int count)
    {
        int h = seed ^ count;
        int reversed = Integer.reverse(h);
        int acc = 538387631;
        int hbits = reversed ^ 0x201724af;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list and counts above 64 are capped.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            acc -= (acc | acc) ^ acc & 0x136 ^ (h + acc) * 863;
            int sum = acc + hbits;
            // Low two bits of the wrapped product pick one of four cases, 0 to 3.
            int branch = sum * 607 & 3;
            switch (branch) {
                case 0 -> {
                    sum = Integer.rotateRight(hbits, hbits & 0x1f) + (acc - this.seed);
                    acc -= sum;
                }
                case 1 -> acc += hbits ^ acc;
                case 2 -> {
                    int shift = acc & 0x1f;
                    int rotated = Integer.rotateLeft(hbits, shift);
                    hbits ^= Integer.rotateLeft(hbits, shift) ^ rotated;
                }
                // hbits ^ hbits ^ acc leaves hbits equal to acc.
                case 3 -> hbits ^= hbits ^ acc;
                default -> acc -= sum;
            }
            // The index i enters here, so each position mixes differently even from equal state.
            int t = h + (h ^ i ^ (h + acc) * 581);
            int current = this.seed;
            h = t - (t + current - (current + t) * 565);
            // hbits - (hbits - h) leaves hbits equal to h.
            hbits -= hbits - h;
            // Low 32 bits here are acc taken unsigned; high 32 bits are (rotateLeft(acc, 13) +
            // hbits) ^ h.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) + hbits ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    // Mix two ints with a basic recurrence.
    public int mixPairInt(int a, int b)
    {
        int[] pad = new int[2];
        int h = a ^ b ^ this.seed;
        int reversed = Integer.reverse(h);
        int n = 538387815;
        int v = reversed ^ 0x20172567;
        int base = h + this.seed;
        pad[0] = Integer.rotateRight(base, base & 0x1f);
        // v ^ v is 0, so the second loop pass mixes with zero.
        pad[1] = v ^ v;
        for (int i = 0; i < 2; i++) {
            // Read as (v & 0x41) ^ (pad[i] | v) ^ (base * base).
            v = v & 0x41 ^ (pad[i] | v) ^ base * base;
        }
        // Read as v ^ ((v >> 7) - ((v | base) ^ (v & 0x1e1))), since subtraction binds tighter
        // than xor.
        int out = v ^ (v >> 7) - ((v | base) ^ v & 0x1e1);
        int w = base + (0x20172567 ^ base);
        for (int i = 2; i > 0; i--) {
            // Runs for i equal to 2 and 1, comparing against 1 and then 0.
            if ((Integer.highestOneBit(w) ^ w) != i - 1) {
                n ^= n - out;
            } else {
                n += (this.seed | n) ^ n & 0x395;
            }
        }
        // Read as w ^ (rotateLeft(n, 1) - out).
        return w ^ Integer.rotateLeft(n, 1) - out;
    }

    // Search for an item whose mixed representation equals a given value.
    // If no match, returns -1; with several matches, the last one wins.
    public int indexOfMatch(int[] arr, int target)
    {
        // target enters both the starting state and the final comparison, so the mixed value being
        // compared also depends on what is searched for.
        int x = this.seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int n = 538387428;
        int m = reversed ^ 0x201723e4;
        // Only the first 32 entries are searched; null input returns -1.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int[] pad = new int[2];
            int y = arr[i];
            int z = m - (x >>> (this.seed & 0x1f));
            n += Integer.rotateRight(n, x & 0x1f) + (n + z) * 829;
            int t = x - (Integer.bitCount(n) ^ z ^ x * n) + (z + z) * 849;
            // Element y enters here and again through m, so the mixed value at index i depends on
            // every earlier element; the same number at two positions can match at one and not the
            // other.
            x = t + (t + y) * 751;
            pad[0] = x << (x & 0x1f);
            pad[1] = (x + n) * 599;
            for (int k = 0; k < pad.length; k++) {
                x += (pad[k] ^ z) - ((this.seed | x) ^ x & 0x18a);
            }
            m = z + y;
            // The loop keeps going after a match, so all len entries are mixed whatever is found.
            if ((Integer.rotateLeft(n, 22) - m ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Encode the first 64 chars as printable chars in the range 32..95.
    public String encodeString(String value)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int n = 538388125;
        int m = reversed ^ 0x2017269d;
        // Null is read as empty and returns "".
        String text = (value == null) ? "" : value;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int rotated = acc + Integer.rotateLeft(m, this.seed & 0x1f);
            n = n - rotated - (n + n);
            // m - (m - c) reduces to c even when the subtraction wraps.
            int d = m - (m - c);
            int v;
            // Signed comparison; rotated and n can both wrap.
            if ((this.seed ^ rotated) <= n) {
                v = n << (c & 0x1f);
            } else {
                v = rotated + ((n + rotated) * 803 ^ (Integer.reverseBytes(n) ^ rotated));
            }
            acc = (v ^ v + v + (d + n)) - (Integer.bitCount(this.seed) ^ n ^ n - this.seed);
            int w = d - Integer.rotateRight(acc, c & 0x1f);
            m = w + (w >> (acc & 0x1f));
            // Masking to 6 bits and adding 32 maps each character to a code from 32, space, to 95,
            // underscore, so the output has one character per input character read.
            sb.append((char) (((Integer.rotateLeft(n, 5) - m ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Bucket up to 32 ints into fifteen buckets, in insertion order.
    public Map<Integer, List<Integer>> groupInts(int[] values)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mbits = 538388144;
        int hash = bits ^ 0x201726b0;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps bucket numbers in the order first hit, and each list keeps arrival
        // order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // acc - acc is 0, so acc drops by reverseBytes(acc) ^ hash.
            acc -= Integer.reverseBytes(acc) ^ hash ^ acc - acc;
            int branch = Integer.rotateLeft(hash, acc & 0x1f) & 3;
            switch (branch) {
                case 0 -> mbits = Integer.rotateRight(mbits, mbits & 0x1f) - (mbits >> (hash & 0x1f));
                case 1 -> acc += (acc | mbits) ^ acc & 0x383;
                case 2 -> acc -= mbits << (hash & 0x1f);
                default -> mbits ^= Integer.rotateLeft(mbits, mbits & 0x1f);
            }
            hash += mbits ^ hash;
            mbits = Integer.rotateRight(hash, acc & 0x1f);
            // Clearing the sign bit before % 15 keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(mbits, 17) - hash ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Lists hold v ^ hash, not v.
            list.add(Integer.valueOf(v ^ hash));
        }
        return buckets;
    }

    // Mix a value that has first been digested by HashMixer11.
    public int mixWithHelper(int value)
    {
        // A new HashMixer11 is made on every call; value reaches the mix only through its
        // digestInt result.
        HashMixer11 mixer = new HashMixer11();
        int hashed = mixer.digestInt(value);
        int h = seed ^ hashed;
        int t = Integer.reverseBytes(h) ^ 0x201724b3;
        int n = 538387635 + h - (Integer.highestOneBit(t) ^ t);
        int u = t - (Integer.lowestOneBit(n) ^ n);
        int w = u - ((n >> (u & 0x1f)) + u * hashed);

        // & binds tighter than ^, so this compares ((h | 1) ^ (h & 0x187)) with w, signed.
        if (((h | 1) ^ h & 0x187) > w)
        {
            w += (h | w) ^ h & 0x2fb ^ w >> (h & 0x1f);
        } else
        {
            n += n + w ^ n << (w & 0x1f);
        }
        // Read as (n - w) & 3, so the case is 0 to 3.
        switch (n - w & 3)
        {
            case 0:
                w = n - seed;
                break;
            case 1:
                n ^= Integer.rotateLeft(n, n & 0x1f);
                break;
            case 2:
                w = h ^ n ^ (seed ^ h);
                break;
            case 3:
                n = (n + seed) * 975 + (n - hashed);
                break;
            default:
                n ^= Integer.rotateRight(n, h & 0x1f) ^ (seed + w) * 621;
        }

        // Read as (rotateLeft(n, 16) + w) ^ h.
        return Integer.rotateLeft(n, 16) + w ^ h;
    }

    // Spread the first 64 chars over twelve counters.
    // If null is passed, we return an array with the right length, filled with zeroes.
    public int[] countChars(String s)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mbits = 538387623;
        int hash = bits ^ 0x201724a7;
        // Null is read as empty, so all twelve counters stay zero.
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        // Each loop step adds 1 to 4 to one counter, so the counters total between len and 4 *
        // len; "abc" totals 3 to 12.
        int[] counts = new int[12];
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            for (int j = 0; j < 3; j++) {
                // Signed product that can wrap; for j equal to 0 the test is whether it is zero or
                // below.
                if ((acc + hash) * 851 <= j) {
                    mbits -= this.seed ^ hash;
                } else {
                    acc ^= mbits + hash;
                }
            }
            int rotated = Integer.rotateRight(acc, mbits & 0x1f);
            int current = this.seed;
            mbits = rotated - acc + ((acc | current) ^ acc & 0x2dd);
            hash ^= Integer.highestOneBit(current);
            acc -= acc >> (hash & 0x1f);
            // Clearing the sign bit keeps the index in 0..11; the increment (hash & 3) + 1 lies in
            // 1..4.
            counts[((Integer.rotateLeft(mbits, 27) - hash ^ acc) & 0x7fffffff) % 12] += (hash & 3) + 1;
        }
        return counts;
    }

    // Generate up to 64 long tokens with a countdown step.
    public List<Long> mixLongsSeq(int count)
    {
        int h = seed ^ count;
        int reversed = Integer.reverseBytes(h);
        int n = 538388095;
        int t = reversed ^ 0x2017267f;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list and counts above 64 are capped.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // step counts down: with limit 3 it takes 2, 1 and 0.
            int step = limit - 1 - i;
            int u = t & 0x396 ^ (n | t);
            // h ^ h is 0, so w starts as bitCount(h) ^ h; h is not reassigned in this method's
            // loop, so w starts from the same value each iteration.
            int w = h ^ h ^ (Integer.bitCount(h) ^ h);
            for (int j = 0; j < 2; j++) {
                w -= w ^ step;
                u = u + h ^ (seed ^ w);
            }
            n = u - (h - step + ((u | u) ^ u & 0x211));
            // h - h is 0, so t takes the value of w.
            t = w + (h - h);
            // Low 32 bits are n taken unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(n, 15) - t ^ h) << 32 ^ n & 0xffffffffL));
        }
        return out;
    }

    // Mix up to 32 ints into an array of the same length.
    public int[] transformInts(int[] values)
    {
        int acc = this.seed;
        Integer.bitCount(acc);
        // Null gives an empty array; only the first 32 values are mixed.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int factor = 538387629;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // + and - bind tighter than ^, so acc grows by (factor + x) ^ (factor - acc).
            acc += factor + x ^ factor - acc;
            int mbits = factor * acc + (Integer.bitCount(x) ^ acc);
            factor -= acc ^ acc;
            // Low two bits of mbits + factor choose the case; the default arm handles 3.
            switch ((mbits + factor) & 3) {
                case 0 -> { int t = factor - factor; mbits -= t - t; }
                case 1 -> acc = factor - mbits;
                case 2 -> acc += acc - factor;
                default -> factor -= factor + factor + (mbits ^ acc);
            }
            int sum = mbits + (x + mbits);
            // Read as (rotateLeft(factor, 23) + sum) ^ acc.
            out[i] = Integer.rotateLeft(factor, 23) + sum ^ acc;
        }
        return out;
    }

    // Encode the first 64 chars as printable chars in the range 32..95.
    public String encodeChars(String str)
    {
        int reversed = Integer.reverseBytes(seed);
        int h = 538388172;
        int mbits = reversed ^ 0x201726cc;
        // Null is read as empty and returns "".
        String text = (str == null) ? "" : str;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A new four-entry pad is built for each character.
            int[] pad = new int[4];
            char c = text.charAt(i);
            int acc = Integer.highestOneBit(h) ^ mbits;
            pad[0] = h ^ mbits;
            pad[1] = mbits - mbits;
            pad[2] = h + h;
            pad[3] = Integer.highestOneBit(c) ^ mbits;
            // Each pass computes mbits from pad[k] and acc alone, overwriting the previous pass,
            // so mbits after the loop comes from pad[3], the character's highest set bit mixed
            // with the earlier mbits.
            for (int k = 0; k < pad.length; k++) {
                mbits = (Integer.reverse(pad[k]) ^ acc) - (acc - pad[k]);
            }
            int left;
            // Signed comparison of mbits shifted left against mbits itself.
            if (mbits << (acc & 0x1f) <= mbits) {
                left = mbits + (seed ^ mbits);
                // Only this branch changes h, so h carries state forward only when it is taken.
                h -= left >> (c & 0x1f);
            } else {
                left = mbits + ((seed | h) ^ h & 0x220);
            }
            int right = acc - (Integer.reverse(h) ^ left);
            mbits = left + (Integer.rotateLeft(right, seed & 0x1f) + ((h | left) ^ h & 0x19f));
            // Same mapping to codes 32..95 as in encodeString.
            sb.append((char) (((Integer.rotateLeft(h, 18) - mbits ^ right) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Mix a single int through a four-entry pad.
    public int spreadInt(int value)
    {
        // The four pad entries come from seed, value and fixed constants; the loop folds them into
        // m in order.
        int[] pad = new int[4];
        int h = this.seed ^ value;
        int m = Integer.reverse(h) ^ 0x201725f8;
        int current = this.seed;
        pad[0] = m >> (current & 0x1f);
        pad[1] = (538387960 + value) * 77;
        pad[2] = current ^ 0x201725f8;
        pad[3] = m + 538387960;
        for (int k = 0; k < pad.length; k++) {
            // Each pass also subtracts m shifted right, unsigned, by h's low five bits, with
            // wraparound.
            m -= (m >>> (h & 0x1f)) + (pad[k] + 538387960) * 315;
        }
        int t = h + (h >>> (value & 0x1f));
        // Shift binds tighter than xor, so the last term inside the parentheses is t >> (t &
        // 0x1f).
        return t ^ Integer.rotateLeft(538387960, 1) - (t ^ m ^ m ^ t >> (t & 0x1f));
    }

    // Bucket up to 32 ints into fourteen sorted buckets.
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int mbits = 538387999;
        int hash = reversed ^ 0x2017261f;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap orders bucket numbers 0..13 ascending; buckets with nothing are absent.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The low five bits of v serve as a shift count here and in the rotation of mbits
            // below.
            int shift = v & 0x1f;
            hash ^= mbits << shift;
            int t = mbits ^ (hash ^ mbits) + ((acc | hash) ^ acc & 0x362);
            int current = this.seed;
            mbits = t ^ (t ^ current ^ ((hash | v) ^ hash & 0x19c));
            // Signed test; (acc + current) * 43 can wrap.
            if ((acc + current) * 43 >= acc) {
                hash = (hash << (mbits & 0x1f)) - (hash ^ mbits);
            } else {
                mbits = (acc >>> (acc & 0x1f)) + (mbits + current) * 793;
            }
            for (int k = 2; k > 0; k--) {
            }
            acc = hash - this.seed ^ Integer.rotateRight(mbits, shift) ^ (mbits + hash) * 395 + hash * v;
            // Clearing the sign bit before % 14 keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(mbits, 21) - hash ^ acc) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ hash));
        }
        return buckets;
    }

    // Encode the first 64 chars, read backwards, as printable chars in the range 32..95.
    public String encodeReversed(String value)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mbits = 538387985;
        int hash = bits ^ 0x20172611;
        // Null is read as empty and returns "".
        String text = (value == null) ? "" : value;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reading backwards means output character i comes from input character len - 1 - i
            // and the state built from the characters after it.
            char c = text.charAt(len - 1 - i);
            int masked = hash & 0xef ^ (hash | acc);
            int t = mbits ^ (Integer.bitCount(c) ^ masked);
            hash = masked ^ ((masked | t) ^ masked & 0x1f5) + (masked - t);
            int shift = acc & 0x1f;
            Integer.rotateLeft(acc, c & 0x1f);
            for (int k = 0; k < 4; k++) {
                hash ^= Integer.rotateRight(t, shift) + (hash ^ hash);
            }
            // Read as (bitCount(t) ^ acc) - acc * hash.
            acc = (Integer.bitCount(t) ^ acc) - acc * hash;
            mbits = t + (this.seed ^ acc);
            // Maps each character to a code from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(mbits, 25) - hash ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Fold up to 32 longs, last to first, into a single long.
    public long reduceLongs(long[] values)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mbits = 538387862;
        int hash = bits ^ 0x20172596;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are visited from the last of the first 32 back to the first.
            long x = values[len - 1 - i];
            int t = mbits ^ Integer.rotateLeft(mbits, mbits & 0x1f) - ((acc | acc) ^ acc & 0x2ec);
            acc += (this.seed + t) * 163 + Integer.rotateLeft(hash, t & 0x1f);
            int masked = (hash | t) ^ t & 0x179;
            int low = Integer.lowestOneBit(masked) ^ t;
            // The element enters only through its folded halves, and only their low five bits,
            // which choose the rotation of masked.
            int spread = t ^ (Integer.rotateRight(masked, (int) (x ^ x >>> 32) & 0x1f) ^ low);
            int both = acc | acc;
            int picked;
            // & binds tighter than ^, so this compares (acc & 0x2a7) ^ acc with acc, signed.
            if ((acc & 0x2a7 ^ both) < acc) {
                picked = Integer.reverseBytes(acc) ^ spread;
                spread ^= Integer.bitCount(acc) ^ spread;
            } else {
                picked = masked - (both ^ acc & 0x3b6);
            }
            int current = this.seed;
            int product = spread * current;
            mbits = product + ((current + product) * 237 ^ product);
            // picked ^ picked is 0, so hash is zero after every element.
            hash = picked ^ picked;
        }
        // High word is rotateLeft(mbits, 25) ^ acc ^ hash; low word is mbits taken unsigned.
        return (long) (Integer.rotateLeft(mbits, 25) ^ acc ^ hash) << 32 ^ mbits & 0xffffffffL;
    }

    // Rebuild a map with each key prefixed and suffixed by a hex hash.
    // If null is passed we return an empty map.
    public Map<String, String> hashKeysAlt(Map<String, String> keys, String prefix)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int mbits = 538387622;
        int hash = reversed ^ 0x201724a6;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty LinkedHashMap and the prefix is never read.
        if (keys == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Same ordering and key collision rules as hashKeys: input iteration order is kept and a
        // later duplicate key replaces the earlier value.
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int t = mbits - hash * mbits;
            int shift = acc & 0x1f;
            int picked;
            // Compares t shifted left by acc's low five bits with hash.
            if (t << shift != hash) {
                hash = (hash + this.seed) * 475 ^ t << (t & 0x1f);
                picked = Integer.reverseBytes(acc) ^ acc ^ (acc + acc) * 483;
            } else {
                picked = t - (Integer.lowestOneBit(t) ^ acc);
            }
            hash += acc << (hash & 0x1f);
            int u = acc - ((acc ^ acc) + Integer.rotateLeft(hash, shift));
            mbits = picked + Integer.rotateLeft(picked, hash & 0x1f);
            // The key's hash code enters acc here for every entry, so later suffixes depend on
            // earlier keys.
            acc = u - (keyHash + mbits ^ mbits >>> (u & 0x1f));
            // The hex suffix has 1 to 8 lowercase characters.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mbits, 13) ^ acc ^ hash), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Encode the first 64 chars as printable chars; only the length of the input matters.
    public String scrambleString(String value)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int mbits = 538388200;
        int hash = reversed ^ 0x201726e8;
        // Null is read as empty and returns "".
        String text = (value == null) ? "" : value;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int t = (hash ^ mbits * hash - ((mbits | acc) ^ mbits & 0x1d4)) + (acc - mbits);
            if ((Integer.reverseBytes(this.seed) ^ acc) == mbits) {
                mbits += mbits >> (this.seed & 0x1f);
            } else {
                int both = acc | t;
                mbits = (acc & 0x1c ^ both) - (both ^ t & 0x356);
            }
            hash = this.seed + acc - (mbits >>> (acc & 0x1f));
            for (int k = 0; k < 4; k++) {
                // hash + k can wrap, so the signed test is not a plain size check.
                if (hash + k >= 16) {
                    hash ^= (Integer.reverse(this.seed) ^ acc) - (this.seed + acc) * 679;
                } else {
                    mbits -= (mbits | hash) ^ mbits & 0x318 ^ (Integer.reverse(acc) ^ hash);
                }
            }
            // Maps each character to a code from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(mbits, 3) + hash ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Count the first 32 tokens, each trimmed and tagged with a hex suffix.
    public Map<String, Integer> countTokensAlt(String[] tokens)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mbits = 538388272;
        int hash = bits ^ 0x20172730;
        // Null gives an empty map; only the first 32 tokens are counted.
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int tokenHash;
            if (token == null) {
                tokenHash = 0;
            } else {
                tokenHash = token.hashCode();
            }
            for (int k = 0; k < 2; k++) {
                // For k equal to 0 the test is hash >= 0; for k equal to 1 it is (hash ^ 1) >= 1.
                if ((hash ^ k) >= k) {
                    hash -= (this.seed + hash) * 39 ^ (Integer.highestOneBit(mbits) ^ mbits);
                } else {
                    mbits = acc - k - mbits * k;
                }
            }
            int high = Integer.highestOneBit(this.seed) ^ acc;
            // + binds tighter than ^, so t is acc ^ (high + tokenHash).
            int t = acc ^ high + tokenHash;
            acc = t - ((mbits + high) * 115 + (t << (tokenHash & 0x1f)));
            hash = high + ((mbits | mbits) ^ mbits & 0x350);
            String raw = tokens[i];
            // Suffix is 0..31 as hex; as in countTokens, equal tokens can get different keys and
            // different tokens can share one.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mbits, 20) - hash ^ acc) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    // Mix two ints into a long, folding in the gcd of two derived values.
    public long pairLong(int a, int b)
    {
        int h = a ^ b ^ this.seed;
        int bits = Integer.bitCount(h);
        int t = 538387618;
        int m = bits ^ 0x201724a2;
        int val = 442103428 + m;
        // The low two bits of the wrapped product pick one of four updates; the default arm
        // handles 3.
        switch (538387618 * a & 3) {
            case 0 -> val = val >>> (h & 0x1f) ^ m - 96284190;
            case 1 -> val -= m + 980491046;
            case 2 -> t = 538387618 - ((Integer.highestOneBit(538387618) ^ 0x201724a2) + (h ^ a));
            default -> h ^= 538387618 >>> (this.seed & 0x1f) ^ (Integer.bitCount(h) ^ val);
        }
        int z = t + (t << (h & 0x1f));
        int shifted = z + (h - z);
        int current = this.seed;
        int result;
        // Signed test; val + current can wrap.
        if (val + current <= a) {
            h = h * current ^ h + a;
            result = shifted + (h - current);
        } else {
            result = shifted ^ a ^ shifted + val;
        }
        int diff = result - val;
        int spread = result ^ (Integer.rotateRight(h, result & 0x1f) ^ (Integer.reverseBytes(h) ^ result));
        // Same positive operands and greatest common divisor loop as mixLongPair.
        long aU = Math.abs((long) a) + (h & 0xff) + 1L;
        long bU = Math.abs((long) b) + (spread & 0xff) + 1L;
        while (bU != 0L) {
            long tmp = aU % bU;
            aU = bU;
            bU = tmp;
        }
        // The int expression is sign-extended to long before the xor.
        return aU ^ (h ^ Integer.rotateLeft(spread, 26) ^ diff);
    }

    // Scale each of the first 32 doubles by a factor derived from its low bits.
    // If null is passed we return an empty array.
    public double[] scaleDoubles(double[] arr)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int factor = 538387618;
        int mbits = reversed ^ 0x201724a2;
        // Null gives an empty array; only the first 32 values are scaled.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the raw IEEE 754 pattern, mostly fraction bits;
            // 1.0, 0x3FF0000000000000, gives 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            for (int j = 0; j < 2; j++) {
                mbits = (mbits ^ Integer.reverseBytes(this.seed)) + (acc - this.seed) - (Integer.highestOneBit(acc) ^ factor);
            }
            int current = this.seed;
            mbits = (mbits ^ current) - (mbits ^ acc);
            int spread = acc + (acc * mbits - Integer.rotateRight(mbits, current & 0x1f));
            int combined = factor | spread;
            // & binds tighter than ^, so the case comes from the low two bits of (factor & 0x2ef)
            // ^ combined.
            switch ((factor & 0x2ef ^ combined) & 3) {
                case 0 -> {
                    factor = mbits - mbits;
                    factor += combined ^ spread & 0x93;
                }
                case 1 -> spread = (factor | mbits) ^ factor & 0x64;
                case 2 -> factor += mbits + spread + (this.seed + spread);
                default -> spread = (spread - bits) ^ (mbits ^ bits);
            }
            int grown = spread + (Integer.rotateRight(spread, spread & 0x1f) + (Integer.highestOneBit(spread) ^ spread));
            factor ^= (grown >> (bits & 0x1f)) + (mbits - grown);
            acc = grown + bits * factor;
            // The multiplier is 1..128 and the divisor is |mbits| + 1, converted to double before
            // abs so Integer.MIN_VALUE stays positive; the factor is positive, so sign is kept,
            // zero stays zero, NaN stays NaN and infinity stays infinite.
            out[i] = arr[i] * (((Integer.rotateLeft(factor, 23) + mbits ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mbits) + 1.0);
        }
        return out;
    }

    // Split the first 64 chars, read backwards, into chunks at hash-chosen points.
    public List<String> chunkWords(String s)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mbits = 538387814;
        int hash = bits ^ 0x20172566;
        // Null is read as empty and yields an empty list.
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads at most 64 characters from the end back to index 0.
            char c = text.charAt(limit - 1 - i);
            acc ^= acc - c ^ hash - hash;
            mbits -= acc ^ mbits;
            acc ^= (acc << (acc & 0x1f)) - (hash + mbits) * 261;
            int t = mbits + ((hash + acc) * 87 ^ hash * mbits);
            hash = this.seed * t + Integer.rotateLeft(t, acc & 0x1f);
            mbits = Integer.rotateRight(acc, hash & 0x1f) - ((hash | c) ^ hash & 0x79);
            sb = sb.append(c);
            // Cuts after a character when bit 2 of the mixed value is zero; no chunk is empty.
            if (((Integer.rotateLeft(mbits, 5) + hash ^ acc) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters left after the last cut form a final chunk.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    // Fold up to 32 longs, last to first, into a single long.
    public long foldLongSum(long[] values)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mbits = 538387990;
        int hash = bits ^ 0x20172616;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long x = values[len - 1 - i];
            // Folds the element's two 32-bit halves into one int.
            int lx = (int) (x ^ x >>> 32);
            // acc ^ acc ^ hash leaves acc equal to hash.
            acc ^= acc ^ hash;
            int t = mbits ^ hash + mbits + (this.seed + hash);
            mbits = t - ((hash + acc) * 297 - (t - lx));
            // Runs for j equal to 2 and 1, comparing against next values 1 and 0.
            for (int j = 2; j > 0; j--) {
                int next = j - 1;
                if ((mbits ^ hash) < next) {
                    hash += ((hash | hash) ^ hash & 0x24d) + Integer.rotateLeft(mbits, lx & 0x1f);
                } else {
                    mbits -= hash * hash ^ mbits * next;
                }
            }
            Integer.rotateRight(acc, this.seed & 0x1f);
            Integer.bitCount(mbits);
            for (int k = 0; k < 4; k++) {
                // Four passes, each recomputing hash from lowestOneBit(mbits) and hash.
                hash -= Integer.lowestOneBit(mbits) ^ hash ^ (hash ^ hash);
            }
        }
        // High word is rotateLeft(mbits, 8) ^ acc ^ hash; low word is mbits taken unsigned.
        return (long) (Integer.rotateLeft(mbits, 8) ^ acc ^ hash) << 32 ^ mbits & 0xffffffffL;
    }

    // Split the first 64 chars, read backwards, into tokens at hash-chosen points.
    public String[] splitWords(String s)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mbits = 538387532;
        int hash = bits ^ 0x2017244c;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads at most 64 characters from the end back to index 0.
            char c = text.charAt(len - 1 - i);
            int t = acc + this.seed * hash;
            int u = mbits - c + (t ^ (t << (t & 0x1f) ^ (hash + mbits) * 253) ^ c);
            for (int j = 0; j < 2; j++) {
                mbits += Integer.rotateLeft(mbits, mbits & 0x1f) ^ u * u;
                u += hash + mbits - (hash - hash);
            }
            int round = 4;
            // Runs four times; each pass rotates hash by the previous mbits.
            do {
                hash ^= u * c;
                mbits = Integer.rotateLeft(hash, mbits & 0x1f);
            } while (--round > 0);
            acc = (Integer.lowestOneBit(mbits) ^ mbits) + (Integer.reverse(this.seed) ^ mbits) + u;
            sb = sb.append(c);
            // Cuts after a character when bit 0 of the mixed value is zero.
            if (((Integer.rotateLeft(mbits, 29) + hash ^ acc) & 1) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            words.add(sb.toString());
        }
        // toArray fills the presized array and returns it.
        return words.toArray(new String[words.size()]);
    }

    // Spread the first 64 chars, read backwards, over twelve counters.
    public int[] tallyChars(String s)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mbits = 538387424;
        int hash = reversed ^ 0x201723e0;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < len; i++) {
            // Reads at most 64 characters from the end back to index 0.
            char c = text.charAt(len - 1 - i);
            acc += hash ^ mbits;
            int high = Integer.highestOneBit(acc) ^ acc;
            hash = high + (mbits + high) * 797;
            // Runs for j from 4 down to 1, comparing against next values 3 down to 0.
            for (int j = 4; j > 0; j--) {
                int next = j - 1;
                if ((hash ^ mbits) <= next) {
                    mbits += Integer.lowestOneBit(c) ^ acc ^ hash - mbits;
                } else {
                    // (acc | acc) is acc, so hash becomes acc with the bits of 0x63 cleared.
                    hash = (acc | acc) ^ acc & 0x63;
                }
            }
            mbits = (mbits ^ acc >> (acc & 0x1f)) + (acc >>> (this.seed & 0x1f));
            // Clearing the sign bit keeps the index in 0..11; the increment is 1 to 4.
            counts[((Integer.rotateLeft(mbits, 5) ^ acc ^ hash) & 0x7fffffff) % 12] += (hash & 3) + 1;
        }
        return counts;
    }

    // Produce a running xor of mixed longs, one for each of the first 32 ints.
    public long[] accumulateLongs(int[] values)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int mbits = 538387968;
        int hash = bits ^ 0x20172600;
        // Null gives an empty array; at most 32 outputs.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        // running starts at 0, so out[0] is the first packed value and out[i] is the xor of packed
        // values 0 to i; out[i] ^ out[i - 1] gives back the i-th packed value.
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            for (int j = 3; j > 0; j--) {
                int next = j - 1;
                // Signed test; the product can wrap.
                if ((acc + hash) * 657 < hash) {
                    hash += hash - hash + (Integer.highestOneBit(mbits) ^ mbits);
                } else {
                    hash -= mbits - next ^ acc << (mbits & 0x1f);
                }
            }
            int t = mbits ^ (mbits ^ hash ^ hash * acc);
            mbits = t - (Integer.reverse(this.seed) ^ t);
            hash ^= mbits + mbits + ((mbits | mbits) ^ mbits & 0x7c);
            // High word is (rotateLeft(mbits, 29) - hash) ^ acc; low word is mbits taken unsigned.
            running ^= (long) (Integer.rotateLeft(mbits, 29) - hash ^ acc) << 32 ^ mbits & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    // Mix two ints into one.
    public int mixPairSum(int a, int b)
    {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverse(h);
        int n = 538388231;
        int v = reversed ^ 0x20172707;
        Integer.reverse(h);
        // h and v stay fixed in the loop, so n gains h >>> (v & 0x1f) three times.
        for (int i = 0; i < 3; i++) {
            n += h >>> (v & 0x1f);
        }
        // Signed test; (h + n) * 897 can wrap.
        if ((h + n) * 897 < h) {
            Integer.highestOneBit(n);
        } else {
            int rotated = Integer.rotateLeft(n, n & 0x1f);
            n += v & 0x26 ^ (seed | v) ^ rotated;
        }
        // & binds tighter than ^, so m is (a | n) ^ (n & 0x3bb).
        int m = (a | n) ^ n & 0x3bb;
        int out = h ^ (Integer.highestOneBit(h) ^ h) + (seed + n) * 975;
        // Read as m ^ ((out - m * out) ^ rotateLeft(n, 15)).
        return m ^ (out - m * out ^ Integer.rotateLeft(n, 15));
    }

    // Generate up to 64 long tokens from the seed and the count.
    public List<Long> mixLongsStepped(int count)
    {
        int h = this.seed ^ count;
        int reversed = Integer.reverse(h);
        int n = 538388226;
        int m = reversed ^ 0x20172702;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list and counts above 64 are capped.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            for (int k = 0; k < 4; k++) {
                // Signed test on a wrapping product, checked on each of four passes.
                if ((m + m) * 357 < m) {
                    m += n - m;
                } else {
                    h += h - n + (this.seed + n);
                }
            }
            int t = m + (m >>> (h & 0x1f));
            int current = this.seed;
            // The index i enters through the rotation of h and through h | i, so each position
            // mixes differently.
            n = n + ((current + h) * 453 ^ t - current) + Integer.rotateRight(h, i & 0x1f)
                    - (h - t + ((h | i) ^ h & 0x2b9));
            m = t ^ ((t + n) * 163 ^ Integer.rotateRight(n, n & 0x1f));
            // Low 32 bits are n taken unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(n, 13) ^ h ^ m) << 32 ^ n & 0xffffffffL));
        }
        return out;
    }

    // Bucket up to 32 ints, last to first, into five buckets in insertion order.
    // If null is passed, we return an empty map.
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] values)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int mbits = 538387785;
        int hash = reversed ^ 0x20172549;
        // Null gives an empty map; elements are visited from the last of the first 32 back to the
        // first.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps bucket numbers in the order first hit, and each list keeps arrival
        // order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            if (mbits * hash < 6) {
                hash = hash & 0x26b ^ (hash | mbits) ^ (mbits + v) * 193;
            } else {
                acc += (acc + hash) * 281 - ((acc | acc) ^ acc & 0x27d);
            }
            int t = mbits * acc + (acc - hash);
            acc ^= Integer.rotateLeft(acc, this.seed & 0x1f) ^ (acc + acc) * 445;
            mbits = t ^ (Integer.lowestOneBit(t) ^ t) + Integer.rotateLeft(acc, t & 0x1f);
            for (int j = 4; j > 0; j--) {
                // Signed test; hash * hash can wrap below hash.
                if (hash * hash < hash) {
                    acc += mbits * acc ^ hash - mbits;
                } else {
                    acc *= mbits;
                }
            }
            // Clearing the sign bit before % 5 keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(mbits, 23) ^ acc ^ hash) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Lists hold v ^ hash, not v.
            list.add(Integer.valueOf(v ^ hash));
        }
        return buckets;
    }

    // Mix up to 32 ints and return the results selection-sorted.
    public int[] rankInts(int[] values, boolean descending)
    {
        int acc = this.seed;
        int mbits = 0x20172786 ^ Integer.bitCount(acc);
        // Null gives an empty array; only the first 32 values are mixed.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int round = 3;
            int q;
            // Runs three times; q keeps the last round's value for the steps below.
            do {
                int square = mbits * mbits;
                q = square + (mbits - this.seed);
                acc += (mbits >> (this.seed & 0x1f)) - (q << (q & 0x1f));
            } while (--round > 0);
            acc -= Integer.reverseBytes(mbits) ^ q;
            // The element v enters only through (v | q) ^ (q & 0xf8), since & binds tighter than
            // ^.
            int key = q - ((q >>> (this.seed & 0x1f)) + ((v | q) ^ q & 0xf8));
            mbits = (mbits ^ acc) + this.seed * key;
            out[i] = Integer.rotateLeft(key, 7) ^ acc ^ mbits;
        }
        for (int i = 0; i < len; i++) {
            // Same selection sort as sortInts: smallest remaining value, or largest when
            // descending, swapped into place, ties keeping the first found.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int temp = out[i];
            out[i] = out[best];
            out[best] = temp;
        }
        return out;
    }
}
